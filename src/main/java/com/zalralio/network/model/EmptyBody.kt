package com.zalralio.network.model

/** A request or answer body without fields: `{}`. */
class EmptyBody
