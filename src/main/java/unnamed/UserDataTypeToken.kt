/*
 * Supplies the Gson Type for UserData that AppPreferences uses when parsing.
 */
package unnamed

import com.d4.videodownloader.login.UserData
import com.google.gson.reflect.TypeToken

internal class UserDataTypeToken : TypeToken<UserData>()
