package unnamed

import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.RepReward

/**
 * Sign-in rewards: the list of one kind, claiming coins, and exchanging a gift to an address.
 */
class RewardRepository(private val mallApi: MallApi, private val localDao: UserDao) {

    suspend fun loadOrderList(type: Int) = mallApi.getRewardList(type)

    suspend fun receiveGift(configId: Long) = mallApi.receiveGift(configId)

    suspend fun submitAddress(address: OrderAddress, gift: RepReward) = mallApi.exchangeGift(
        mapOf("addressId" to address.addressId, "configId" to gift.ocSignGiftConfigId)
    )
}
