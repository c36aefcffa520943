/*
 * One option in a search filter panel, with a label, a selected flag and an int itemType. The
 * nested Type enum pairs each option name with a fixed code from 0 to 10.
 */
package com.mirito.shopmall.product.search.model;

import java.io.Serializable;

/**
 * 搜索（筛选）面板 选项(条件)
 *
 */

public class ProductSearchPanelItemVO implements Serializable {

    //显示文字
    public String itemName;
    //选中 or 未选中 (false = 未选中，true = 选中)
    public boolean isSelected;

    //类型
    public int itemType;

    public enum Type {
        仅看自营(0),
        易久批配送(1),
        仅看有货(2),
        仅看统采(3),
        //促销活动
        参加促销活动(4),
        参加订单满减(5),
        参加满赠(6),
        赠红包(7),
        可用红包(8),
        无忧退货(9),
        可用优惠券(10);

        Type(int type) {
            this.type = type;
        }

        public int type;
    }
}
