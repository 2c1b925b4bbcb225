// Stand-in for the maker's speech library: where a prompt comes from.
package com.venus.library.tts.config

enum class Scene {
    Application, Push, Navigation
}
