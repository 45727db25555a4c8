/*
 * A Gson type token for an ArrayList of CountryCodeDialog.Country, used to deserialise generic
 * lists.
 */
package app.ui.dialog

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class CountryListTypeToken : TypeToken<ArrayList<CountryCodeDialog.Country>>()
