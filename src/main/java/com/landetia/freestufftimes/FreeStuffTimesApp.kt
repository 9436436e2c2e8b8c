/*
 * Serializable singleton with no fields, usable as a plain marker value.
 */
package com.landetia.freestufftimes

import kotlinx.serialization.Serializable

@Serializable
object FreeStuffTimesApp
