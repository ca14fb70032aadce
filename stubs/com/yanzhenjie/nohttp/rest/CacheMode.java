/*
 * Stand-in for NoHttp's rest.CacheMode. The stand-in's cache lives in memory for the process,
 * keyed by method and URL, and holds answers with status 200 of REQUEST_NETWORK_FAILED_READ_CACHE
 * requests. Leaves out the disk cache, HTTP cache headers and the other modes.
 */
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /** Answers from the cache only; NotFoundCacheError when nothing is cached. */
    ONLY_READ_CACHE,
    /** Asks the network, and answers from the cache when the network fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
