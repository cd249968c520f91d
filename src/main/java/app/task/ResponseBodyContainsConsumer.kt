/*
 * Reads a response body into a shared string ref and sets a shared flag when that text contains
 * crcKey wrapped in double quotes.
 */
package app.task

import app.support.text.StringUtils
import io.reactivex.functions.Consumer
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * 读取响应内容，并判断其中是否包含带引号的 crcKey
 */
class ResponseBodyContainsConsumer<T>(
    private val content1: Ref.ObjectRef<String?>,
    private val contains: Ref.BooleanRef,
    private val crcKey: String
) : Consumer<T> {
    @Throws(IOException::class)
    override fun accept(t: T) {
        val body = t as ResponseBody?
        content1.element = body!!.string()
        // With crcKey abc, the text {"k":"abc"} matches, but a bare abc with no quotes around it
        // does not.
        contains.element = content1.element != null && content1.element!!.contains(
            StringUtils.appendAll(StringUtils.builder("\""), crcKey, "\"")
        )
    }
}
