/*
 * Carries the current level, the name of the level that can be reached, and one completion
 * condition.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

public class ConfirmImproveGradeBean extends BaseBean {

    public Complete complete;
    public String nowlevel;//": "1",
    public String canlevelname;//": "惠占区"

    public class Complete extends BaseBean{
        public String name;//": "直推五个999",
        public int status;//": "0"

        /**
         * True when the condition's status is 0, meaning not yet achieved; any other status gives
         * false.
         */
        public boolean isNoAchieve() {
            return status == 0;
        }
    }
}
