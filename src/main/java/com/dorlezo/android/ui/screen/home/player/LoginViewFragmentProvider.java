/*
 * Each invoke returns the same Fragment captured at construction, so callers can obtain that
 * fragment lazily through a plain zero-argument function.
 */
package com.dorlezo.android.ui.screen.home.player;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoginViewFragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public LoginViewFragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Fragment invoke() {
        return this.fragment;
    }
}
