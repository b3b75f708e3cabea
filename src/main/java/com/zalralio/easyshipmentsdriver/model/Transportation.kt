/*
 * Holds one dictionary record whose fields are all private, nullable and read only through
 * getters. Nothing in the class assigns them, so each getter returns null unless the fields are
 * filled from outside these methods.
 */
package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

class Transportation : Serializable {
    /**
    "createTime": 1660233748000,
    "dictionaryCode": "A",
    "dictionaryId": 732,
    "dictionaryType": 20,
    "dictionarylValue": "A级危货",
    "goodsId": 0,
    "id": 84
     */
    private var id:Int? = null
    private var dictionaryType:Int?=null
    /**
     * This field name is spelled like the key dictionarylValue in the sample record above, so keep
     * the two matching.
     */
    private var dictionarylValue:String?=null
    private var dictionaryId:Int?=null
    private var dictionaryCode:String?=null
    private var goodsId:Int?= null
    /**
     * This must be a Long because the sample value 1660233748000 exceeds the Int maximum of
     * 2147483647.
     */
    private var createTime:Long?=null

    fun getId():Int?{
        return id
    }

    fun getDictionaryType():Int?{
        return dictionaryType
    }

    fun getDictionarylValue():String?{
        return dictionarylValue
    }

    fun getDictionaryId():Int?{
        return dictionaryId
    }

    fun getDictionaryCode():String?{
        return dictionaryCode
    }

    fun getGoodsId():Int?{
        return goodsId
    }

    fun getCreateTime():Long?{
        return createTime
    }
}
