package com.cyredor.vellavio.listener;

/**
 * Asks the owner of a login dialog to show or hide its loading indicator. The dialog calls
 * showLoading/hideLoading; implementers write onShowLoading/onHideLoading or
 * onLoadingShown/onLoadingHidden, which the defaults pass the calls on to.
 */
public interface DialogListener {

    default void showLoading() {
        onShowLoading();
    }

    default void hideLoading() {
        onHideLoading();
    }

    default void onShowLoading() {
        onLoadingShown();
    }

    default void onHideLoading() {
        onLoadingHidden();
    }

    default void onLoadingShown() {
    }

    default void onLoadingHidden() {
    }
}
