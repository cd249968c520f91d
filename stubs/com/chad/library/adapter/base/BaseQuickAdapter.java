// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): its BaseQuickAdapter, a
// RecyclerView adapter that inflates one row layout and hands each row to convert(). Written from
// the app's calls alone; it has only the members the app uses, plus loadMoreComplete() and
// loadMoreEnd() so that a load-more request can be closed.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items of type T, bound into holders of type K.
 *
 * <ul>
 * <li>Rows: each row inflates the layout given to the constructor; {@link #convert} fills it.
 * The list passed in (or to {@link #setNewData}) is kept by reference, not copied.</li>
 * <li>Clicks: a tap on a row calls the {@link OnItemClickListener}; a tap on a child view
 * registered with {@link BaseViewHolder#addOnClickListener(int...)} calls the
 * {@link OnItemChildClickListener}. Both get this adapter, the tapped view and the row's
 * adapter position.</li>
 * <li>Load more: while enabled and a listener is set, binding the last row asks the listener for
 * more, once, until the request is answered ({@link #loadMoreComplete}, new data through
 * {@link #setNewData}) or the list is declared complete ({@link #loadMoreEnd}).</li>
 * <li>Animation: after {@link #openLoadAnimation(int)} with {@link #ALPHAIN}, rows fade in as they
 * are attached; with {@link #isFirstOnly(boolean)} true (the default) only the first time each
 * position is shown.</li>
 * </ul>
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Rows fade in from transparent. */
    public static final int ALPHAIN = 0x00000001;

    private static final long ANIMATION_DURATION_MS = 300L;

    private final int layoutResId;
    private List<T> data;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private boolean loadMoreEnabled;
    private boolean loadMoreRequested;
    private boolean loadMoreEnded;
    /** The item count when the pending load-more request was made. */
    private int loadMoreRequestCount = -1;

    private int animationType;
    private boolean animationFirstOnly = true;
    private int lastAnimatedPosition = -1;

    /** The list is kept by reference (null starts an empty one). */
    public BaseQuickAdapter(int layoutResId, List<? extends T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : asItems(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Fills one row for this item. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    /** The adapter's current list (the caller's own list object, never null). */
    public List<T> getData() {
        return data;
    }

    /** The item at this position, or null outside the list. */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Shows this list (kept by reference; null shows an empty list) and redraws every row. While a
     * load-more request is pending, the new list answers it: a longer list lets the next request
     * go out, a list that did not grow means there is no more to load. Otherwise it starts afresh.
     */
    public void setNewData(List<? extends T> data) {
        List<T> newData = data == null ? new ArrayList<>() : asItems(data);
        if (loadMoreRequested) {
            loadMoreRequested = false;
            if (newData.size() <= loadMoreRequestCount) {
                loadMoreEnded = true;
            }
        } else {
            loadMoreEnded = false;
            lastAnimatedPosition = -1;
        }
        this.data = newData;
        notifyDataSetChanged();
    }

    /**
     * The caller's list, read and written as a list of T: lists of a subtype are accepted (Kotlin
     * passes a MutableList of a subtype where T is Any) and kept as they are.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> asItems(List<? extends T> data) {
        return (List<T>) data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // ---- rows ----

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        K holder = createBaseViewHolder(view);
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.setAdapter(this);
        if (onItemClickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(v -> dispatchItemClick(v, holder.getBindingAdapterPosition()));
        }
        convert(holder, getItem(position));
        maybeRequestLoadMore(position);
    }

    /**
     * Builds the holder for a row view: a plain BaseViewHolder, or the subclass of it named as K by
     * the adapter's class, built through its (View) constructor.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + holderClass.getName() + "(View)", e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> adapterClass) {
        for (Class<?> c = adapterClass; c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return null;
    }

    // ---- clicks ----

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    private void dispatchItemClick(View view, int position) {
        if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(this, view, position);
        }
    }

    /** Called by BaseViewHolder when a child view registered with addOnClickListener is tapped. */
    final void dispatchItemChildClick(View view, int position) {
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---- load more ----

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Sets the listener asked for more rows and turns loading more on. Requests are posted to this
     * RecyclerView (the list being paged) while it is attached, else to the main looper.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreRecyclerView = recyclerView;
        this.loadMoreEnabled = true;
    }

    public void setEnableLoadMore(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    /** The pending request is answered; binding the last row may ask again. */
    public void loadMoreComplete() {
        loadMoreRequested = false;
    }

    /** There is nothing more to load; no further requests until new data is set. */
    public void loadMoreEnd() {
        loadMoreRequested = false;
        loadMoreEnded = true;
    }

    private void maybeRequestLoadMore(int position) {
        if (!loadMoreEnabled || loadMoreListener == null || loadMoreRequested || loadMoreEnded) {
            return;
        }
        if (position != getItemCount() - 1) {
            return;
        }
        loadMoreRequested = true;
        loadMoreRequestCount = getItemCount();
        RequestLoadMoreListener listener = loadMoreListener;
        // Posted, never run inside the layout pass that binds the row: the listener may change the
        // data. The RecyclerView's queue only runs once it is attached, so the main looper is used
        // otherwise.
        if (loadMoreRecyclerView != null && loadMoreRecyclerView.isAttachedToWindow()) {
            loadMoreRecyclerView.post(listener::onLoadMoreRequested);
        } else {
            new Handler(Looper.getMainLooper()).post(listener::onLoadMoreRequested);
        }
    }

    // ---- animation ----

    /** Turns on the row animation of this type (ALPHAIN). */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    /** true: each position animates only the first time it is shown; false: every time. */
    public void isFirstOnly(boolean firstOnly) {
        this.animationFirstOnly = firstOnly;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (animationType != ALPHAIN) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (animationFirstOnly && position <= lastAnimatedPosition) {
            return;
        }
        lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        View view = holder.itemView;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1f);
            }
        });
        animator.start();
    }
}
