/*
 * A pay listener that ignores both success and failure.
 */
package com.welmetec.zspeed

import com.welmetec.zspeed.util.PayHelperNew

class EmptyPayListener : PayHelperNew.IPayListener {
    override fun onSuccess() {
    }

    override fun onFail() {}
}
