/*
 * Holds one category's id and name. Every field has a default, which gives the class a no-arg
 * constructor.
 */
package com.gardemex.khmerghoststory.models

class ItemCategory(var cid: String = "", var category_name: String = "")
