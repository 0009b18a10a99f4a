/*
 * Account info read from the server; the login view model overwrites its nickname and head picture
 * from the Google account before posting and saving it.
 */
package com.d4.videodownloader.login

class UserData() {
    private var uid: Int? = null

    var username: String? = null

    var email:String?=null

    private var phone:String?=null

    var nickname: String? = null

    private var brand_id:Int?=null

    private var head_pic: String? = null

    private var is_first_register:Int?=null

    private var vip: Int? = null

    fun getHeadPic(): String? {
        return this.head_pic
    }

    fun setHeadPic(asset: String?) {
        this.head_pic = asset
    }

}
