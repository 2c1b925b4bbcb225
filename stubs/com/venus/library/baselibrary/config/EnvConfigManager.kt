// Stand-in for the maker's environment settings: where the API, the TCP push server and the OSS
// bucket are. Read from system properties (driver.api.url, driver.tcp.host, driver.tcp.port), or set.
package com.venus.library.baselibrary.config

object EnvConfigManager {
    private var baseUrl: String = System.getProperty("driver.api.url", "http://localhost:8080/")
    private var tcpHost: String = System.getProperty("driver.tcp.host", "localhost")
    private var tcpPort: Int = System.getProperty("driver.tcp.port", "9090").toInt()
    private var ossBucketName: String = ""

    fun getBaseUrl() = baseUrl

    fun getTcpHost() = tcpHost

    fun getTcpPort() = tcpPort

    fun getOssBucketName() = ossBucketName

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun setTcp(host: String, port: Int) {
        tcpHost = host
        tcpPort = port
    }

    fun setOssBucketName(name: String) {
        ossBucketName = name
    }
}
