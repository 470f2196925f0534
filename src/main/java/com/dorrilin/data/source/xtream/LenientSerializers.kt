package com.dorrilin.data.source.xtream

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/*
 * Lenient serializers for Xtream replies: panels send ids and numbers either as JSON strings
 * or as JSON numbers, and send "" or null for missing values. Anything that cannot be read
 * as the wanted type decodes as null instead of failing the whole reply.
 */

/** A string or a number, read as its text. */
object AsString : KSerializer<String?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.dorrilin.data.source.xtream.AsString", PrimitiveKind.STRING).nullable

    override fun deserialize(decoder: Decoder): String? = decoder.decodeLenient().asPrimitive()?.content

    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: String?) {
        if (value == null) encoder.encodeNull() else encoder.encodeString(value)
    }
}

/** A number or a numeric string; "" and non-numeric text read as null, "12.0" as 12. */
object AsInt : KSerializer<Int?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.dorrilin.data.source.xtream.AsInt", PrimitiveKind.INT).nullable

    override fun deserialize(decoder: Decoder): Int? {
        val text = decoder.decodeLenient().asPrimitive()?.content?.trim() ?: return null
        return text.toIntOrNull() ?: text.toDoubleOrNull()?.toInt()
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: Int?) {
        if (value == null) encoder.encodeNull() else encoder.encodeInt(value)
    }
}

/** A number or a numeric string; "" and non-numeric text read as null. */
object AsLong : KSerializer<Long?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.dorrilin.data.source.xtream.AsLong", PrimitiveKind.LONG).nullable

    override fun deserialize(decoder: Decoder): Long? {
        val text = decoder.decodeLenient().asPrimitive()?.content?.trim() ?: return null
        return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong()
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: Long?) {
        if (value == null) encoder.encodeNull() else encoder.encodeLong(value)
    }
}

/** An array of strings, or a single string read as a one-element list. */
object AsStringList : KSerializer<List<String>?> {
    private val delegate = ListSerializer(String.serializer())

    override val descriptor: SerialDescriptor = delegate.descriptor.nullable

    override fun deserialize(decoder: Decoder): List<String>? = when (val element = decoder.decodeLenient()) {
        is JsonArray -> element.mapNotNull { it.asPrimitive()?.content }
        else -> element.asPrimitive()?.content?.let { listOf(it) }
    }

    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: List<String>?) {
        if (value == null) encoder.encodeNull() else encoder.encodeSerializableValue(delegate, value)
    }
}

/** The raw JSON element; outside JSON, the value read as a string. */
private fun Decoder.decodeLenient(): JsonElement =
    (this as? JsonDecoder)?.decodeJsonElement() ?: JsonPrimitive(decodeString())

/** The element as a non-null primitive, or null for JSON null, objects and arrays. */
private fun JsonElement.asPrimitive(): JsonPrimitive? = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }
