/*
 * Describes one POS item line read by Gson: timestamps, version, prices, requested and approved
 * quantities, discount totals, and an item state code with its name. All properties are val, so an
 * instance stays fixed once parsed.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads each value by its declared type, so basicPrice and rejectedQuantity come back as
 * strings, while sellingPrice, the subtotals and approvedQuantity are numbers. Parse those strings
 * before doing arithmetic across them.
 */
data class ResPosItem (

	@field:SerializedName("entryTime")
	val entryTime: String,

	@field:SerializedName("updateTime")
	val updateTime: String,

	@field:SerializedName("version")
	val version: String,

	@field:SerializedName("id")
	val id: String,

	@field:SerializedName("subOrderId")
	val subOrderId: String,

	@field:SerializedName("subOrderVariant")
	val subOrderVariant: String,

	@field:SerializedName("title")
	val title: String,

	@field:SerializedName("subtitle")
	val subtitle: String,

	@field:SerializedName("notes")
	val notes: String,

	@field:SerializedName("basicPrice")
	val basicPrice: String,

	@field:SerializedName("sellingPrice")
	val sellingPrice: Double,

	@field:SerializedName("requestQuantity")
	val requestQuantity: Int,

	@field:SerializedName("rejectedQuantity")
	val rejectedQuantity: String,

	@field:SerializedName("approvedQuantity")
	val approvedQuantity: Int,

	@field:SerializedName("subtotalBeforeDiscount")
	val subtotalBeforeDiscount: Double,

	@field:SerializedName("totalDiscount")
	val totalDiscount: Int,

	@field:SerializedName("subtotalAfterDiscount")
	val subtotalAfterDiscount: Double,

	@field:SerializedName("discountDetail")
	val discountDetail: String,

	@field:SerializedName("itemState")
	val itemState: Int,

	@field:SerializedName("itemStateName")
	val itemStateName: String

) : Serializable
