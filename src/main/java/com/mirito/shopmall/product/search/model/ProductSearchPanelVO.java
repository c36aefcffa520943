/*
 * Groups filter options under a titled panel with an int panelType. The nested Type enum names two
 * panel kinds with codes 0 and 1.
 */
package com.mirito.shopmall.product.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索（筛选）面板 分组
 *
 */

public class ProductSearchPanelVO implements Serializable {

    //面板类型
    public int panelType;
    //面板标题
    public String panelTitle;
    //选项
    public List<ProductSearchPanelItemVO> panelItems;

    public enum Type {
        产品服务搜索(0),
        产品促销搜索(1);

        Type(int type) {
            this.type = type;
        }

        public int type;
    }

}
