package com.jaldera.lfs

import stubs.api.ApiServer

/** The local API server for the tests: started once, and the app pointed at it by its setting. */
object TestApi {
    val server: ApiServer = ApiServer.start(0).also { System.setProperty("lfs.api.baseUrl", it.baseUrl()) }
}
