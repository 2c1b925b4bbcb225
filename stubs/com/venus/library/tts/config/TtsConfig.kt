// Stand-in for the maker's speech library: the vendor engine's keys (the system engine needs none).
package com.venus.library.tts.config

class TtsConfig(val appId: String?, val appKey: String?, val appSecret: String?, val sn: String?, val debug: Boolean)
