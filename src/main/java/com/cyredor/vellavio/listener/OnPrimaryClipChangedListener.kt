/*
 * Single-method callback, invoked with no arguments when the primary clip changes.
 */
package com.cyredor.vellavio.listener

interface OnPrimaryClipChangedListener {
    fun onPrimaryClipChanged()
}
