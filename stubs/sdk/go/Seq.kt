// Stand-in for gomobile's go.Seq, part of the Xray core's device-side native code: it keeps the context.
package go

import android.content.Context

object Seq {
    var context: Context? = null
        private set

    fun setContext(ctx: Context) {
        context = ctx
    }
}
