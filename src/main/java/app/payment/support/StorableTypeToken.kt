/*
 * A Gson TypeToken that captures Storable as the type to deserialize into.
 */
package app.payment.support

import com.google.gson.reflect.TypeToken
import net.velrolia.ewallet.util.Storable

class StorableTypeToken : TypeToken<Storable>()
