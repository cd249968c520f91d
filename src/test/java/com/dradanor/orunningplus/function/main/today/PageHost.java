package com.dradanor.orunningplus.function.main.today;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.conekt.nimble.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Test support: one page of the main screen in a screen of its own, as the main screen's pager holds it. */
public class PageHost extends AppCompatActivity {

    private static Fragment next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        getSupportFragmentManager().beginTransaction().add(root.getId(), next).commitNow();
    }

    /** Shows [page] resumed, its first load done. */
    public static <T extends Fragment> T show(T page) {
        next = page;
        Robolectric.buildActivity(PageHost.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The texts [view] shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The value shown on the card [cardId] of [page]. */
    public static String cardValue(Fragment page, int cardId) {
        return ((TextView) page.requireView().findViewById(cardId).findViewById(R.id.tv_card_value)).getText().toString();
    }
}
