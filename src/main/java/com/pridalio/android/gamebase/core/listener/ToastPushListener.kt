package com.pridalio.android.gamebase.core.listener

/** A listener of the push manager; its sub-interfaces say what it hears. */
interface ToastPushListener
