package com.garlator.lib_base.http.interceptor

/**
 * One shared instance, added to every client RetrofitManager builds.
 */
val logInterceptor:LogInterceptor = LogInterceptor()
