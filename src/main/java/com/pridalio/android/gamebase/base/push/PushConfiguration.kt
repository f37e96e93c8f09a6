package com.pridalio.android.gamebase.base.push

/** The user's consent to push messages, to advertising ones, and to advertising ones at night. */
data class PushConfiguration(val pushEnabled: Boolean, val adAgreement: Boolean, val adAgreementNight: Boolean)
