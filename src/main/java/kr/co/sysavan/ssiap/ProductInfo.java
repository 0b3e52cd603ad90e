package kr.co.sysavan.ssiap;

import java.util.ArrayList;
import java.util.List;

/**
 * An item the game sells: productId is the store's id, itemName its uid; a bundle lists the uids
 * it grants in items.
 */
public class ProductInfo
{
    public String productId;
    public String itemName;
    public ItemType itemType = ItemType.SINGLE_PERMANENCY_ITEM;
    public String title;
    public String description;
    public String priceText;
    public String currency;
    public List<String> items = new ArrayList<String>();
}
