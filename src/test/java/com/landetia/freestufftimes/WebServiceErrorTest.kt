/*
 * Runs both Retrofit demo screens against a local server that counts requests and answers each
 * with status 500 and no body. After the three calls have arrived and the main thread has run on,
 * neither screen may have shown a toast or written to the dddd log tag.
 */
package com.landetia.freestufftimes

import com.landetia.freestufftimes.activity.RetrofitDemoClass
import com.landetia.freestufftimes.activity.RetrofitGeneralizedDemo
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * The web service answering every call with an error status and no body (a class of its own, so that the
 * screens read webservice.base after it is pointed at this server).
 */
@RunWith(RobolectricTestRunner::class)
class WebServiceErrorTest {
    /**
     * Incremented on the server's own threads, hence an AtomicInteger.
     */
    private val calls = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of -1 means the reply carries no body.
        createContext("/") { calls.incrementAndGet(); it.sendResponseHeaders(500, -1); it.close() }
        start()
    }

    @Before
    fun pointTheWebServiceHere() {
        // A Retrofit base URL must end in a slash.
        System.setProperty("webservice.base", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        server.stop(0)
        stopKoin()
    }

    @Test
    fun anErrorReplyShowsAndLogsNothingWithoutACrash() {
        Robolectric.buildActivity(RetrofitDemoClass::class.java).setup()
        Robolectric.buildActivity(RetrofitGeneralizedDemo::class.java).setup()
        // Three calls, matching the one toast and two dddd lines of the successful replies.
        Screen.waitUntil("the three calls") { calls.get() == 3 }
        // Half a second more of real and looper time lets any late error callback act before the
        // test asserts that none did.
        repeat(50) { Screen.idle(); Thread.sleep(10) }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowLog.getLogsForTag("dddd").isEmpty())
    }
}
