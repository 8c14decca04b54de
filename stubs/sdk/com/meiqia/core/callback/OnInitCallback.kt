// Stand-in for the Meiqia customer-service SDK's init callback, which no registry serves.
package com.meiqia.core.callback

interface OnInitCallback {
    fun onSuccess(clientId: String)
    fun onFailure(code: Int, message: String)
}
