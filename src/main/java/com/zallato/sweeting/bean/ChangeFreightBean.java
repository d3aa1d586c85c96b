/*
 * Holds the two goods cost totals returned after a freight change, as floats.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class ChangeFreightBean extends BaseBean {
    public float totalBookGoodsCost;//": "1456.00",
    public float totalGoodsCost;//": "477637.00"
}
