package com.cydelor.other.diversion

/**
 * The diversion config the server stores (or the default in assets/filmora/config.json):
 * {"data":{"list":[item, ...]}}, one item a language.
 */
class DiversionConfig(val data: Data? = null) {
    class Data(val list: List<DiversionItem>? = null)
}
