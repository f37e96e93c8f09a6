/*
 * The private constructor leaves Builder.build as the only way to make one.
 */
package com.pridalio.android.gamebase

/**
 * Options of the SDK's web view screen. Nothing sets an option yet, so it holds none.
 */
class GamebaseWebViewConfiguration private constructor() {
    class Builder {
        fun build(): GamebaseWebViewConfiguration = GamebaseWebViewConfiguration()
    }
}
