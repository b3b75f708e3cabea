/*
 * Pairs an event name, such as one of the Events keys, with a payload of any type.
 */
package com.zalralio.easyshipmentsdriver.events

class MessageEvent<T>(var name: String, var data: T)
