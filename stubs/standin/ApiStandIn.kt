// Stand-in for the driver API server and its sign-in service (neither can be had): serves the
// routes of LxApi, AppUpdate and the OSS uploads over HTTP on this machine. Drivers, ads, tools,
// messages and the other answers come from seed.json; each driver's state then follows the calls
// it gets. Codes sent by login/code are kept readable (codeFor), as a phone would show them.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

class ApiStandIn private constructor() {

    class Driver(var mobile: String, val uid: String, val token: String) {
        var workStatus = 0
        var orderNo: String? = null
        var orderStatus = 0
        var protocolGranted = false
        /** ok, missing (102006), redo (102007) or review (102008) */
        var healthReport = "ok"
        var carNo: String? = null
        var auditStatus = 2
        var clientId: String? = null
        var summary = JSONObject()

        fun user() = JSONObject().put("token", token).put("uid", uid).put("mobile", mobile)
            .put("driverStatus", 1).put("state", if (orderNo != null) 2 else workStatus)
    }

    private class Answer(val code: Int, val msg: String?, val data: Any? = null)

    private val seed = JSONObject(javaClass.getResource("seed.json")!!.readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val drivers = CopyOnWriteArrayList<Driver>()
    private val codes = ConcurrentHashMap<String, String>()
    /** "METHOD /path" of every request, in order */
    val requests = CopyOnWriteArrayList<String>()
    val logs = CopyOnWriteArrayList<JSONObject>()
    val storedObjects = ConcurrentHashMap<String, ByteArray>()
    /** when set, every request is answered with this HTTP status */
    @Volatile
    var failWithStatus: Int? = null

    val url: String get() = "http://localhost:${server.address.port}/"

    init {
        reset()
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun reset() {
        drivers.clear(); codes.clear(); requests.clear(); logs.clear(); storedObjects.clear()
        failWithStatus = null
        val seeded = seed.getJSONArray("drivers")
        for (i in 0 until seeded.length()) {
            val d = seeded.getJSONObject(i)
            drivers += Driver(d.getString("mobile"), d.getString("uid"), d.getString("token")).apply {
                carNo = d.getString("carNo")
                auditStatus = d.getInt("auditStatus")
                protocolGranted = d.getBoolean("protocolGranted")
                healthReport = d.getString("healthReport")
                summary = d.getJSONObject("summary")
            }
        }
    }

    fun driver(mobile: String) = drivers.first { it.mobile == mobile }

    fun codeFor(mobile: String) = codes[mobile]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val query = exchange.requestURI.query.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val body = exchange.requestBody.readBytes()
        requests += "${exchange.requestMethod} /$path"
        failWithStatus?.let { status ->
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
            return
        }
        val driver = drivers.firstOrNull { it.token == exchange.requestHeaders.getFirst("token") }
        val answer = try {
            route(exchange.requestMethod, path, query, body, driver)
        } catch (e: Exception) {
            Answer(400, e.message)
        }
        val json = JSONObject().put("code", answer.code).put("msg", answer.msg).put("data", answer.data ?: JSONObject.NULL)
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: Any? = null) = Answer(200, "ok", data)

    private fun route(method: String, path: String, query: Map<String, String>, body: ByteArray, driver: Driver?): Answer {
        val json = if (method == "POST" && body.isNotEmpty()) JSONObject(String(body)) else JSONObject()
        when {
            path == "app/version" -> return ok(seed.getJSONObject("version"))
            path == "oss/sts" -> return ok(JSONObject().put("bucketName", seed.getString("ossBucket")))
            path.startsWith("oss/") && method == "PUT" -> return ok().also { storedObjects[path.removePrefix("oss/")] = body }
            path == "login/code" -> {
                val mobile = json.getString("mobile")
                codes[mobile] = "%06d".format(Random.nextInt(1_000_000))
                return ok(drivers.any { it.mobile == mobile })
            }
            path == "login" || path == "login/register" -> {
                val mobile = json.getString("mobile")
                if (codes[mobile] == null || codes[mobile] != json.optString("code")) return Answer(100001, "验证码错误")
                codes.remove(mobile)
                val found = drivers.firstOrNull { it.mobile == mobile }
                    ?: if (path == "login") return Answer(100002, "手机号未注册")
                    else Driver(mobile, "${2000 + drivers.size}", "token-${Random.nextLong(Long.MAX_VALUE)}").also { drivers += it }
                return ok(found.user())
            }
        }
        driver ?: return Answer(401, "登录已失效，请重新登录")
        return when (path) {
            "user/info" -> ok(driver.user())
            "driver/info" -> ok(JSONObject().put("carNo", driver.carNo).put("auditStatus", driver.auditStatus))
            "driver/protocol" -> ok(JSONObject().put("101", JSONObject(seed.getJSONObject("protocol").toString()).put("granted", driver.protocolGranted)))
            "driver/work-status" -> ok(JSONObject().put("status", if (driver.orderNo != null) 2 else driver.workStatus)
                .put("orderNo", driver.orderNo).put("orderStatus", driver.orderStatus))
            "orders/current" -> ok(driver.orderNo?.let { JSONObject().put("orderNo", it).put("orderStatus", driver.orderStatus) })
            "work/start" -> when (driver.healthReport) {
                "missing" -> Answer(102006, "请先完成今日健康上报")
                "redo" -> Answer(102007, "健康上报未通过，请重新上传")
                "review" -> Answer(102008, "健康上报审核中")
                else -> ok().also { driver.workStatus = 1 }
            }
            "work/stop" -> ok().also { driver.workStatus = 0 }
            "driver/client-id" -> ok().also { driver.clientId = json.getString("clientId") }
            "driver/mobile" -> ok().also { driver.mobile = json.getString("mobile") }
            "logs" -> ok().also { logs += json }
            "ads" -> ok(seed.getJSONObject("ads").optJSONArray(query["type"] ?: "") ?: JSONArray())
            "tools" -> ok(seed.getJSONArray("tools"))
            "messages" -> {
                val seeded = seed.getJSONArray("messages")
                val all = (0 until seeded.length()).map { seeded.getJSONObject(it) }.sortedByDescending { it.optLong("messageTime") }
                val size = query["size"]?.toInt() ?: all.size
                val from = ((query["page"]?.toInt() ?: 1) - 1) * size
                ok(JSONArray(all.subList(minOf(from, all.size), minOf(from + size, all.size))))
            }
            "summary/today" -> ok(driver.summary)
            "health/rule" -> ok(seed.getJSONObject("healthRule"))
            "navigation/state" -> ok(JSONObject().put("otherNevigationSwitchEnable",
                seed.getJSONArray("navigationDisabledCities").toString().contains("\"${query["cityCode"]}\"").not()))
            else -> Answer(404, "no route $method /$path")
        }
    }

    companion object {
        /** one server per process, started on first use */
        val shared: ApiStandIn by lazy { ApiStandIn() }
    }
}
