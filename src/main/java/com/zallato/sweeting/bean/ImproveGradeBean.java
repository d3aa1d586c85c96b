/*
 * Carries the upgrade condition of the current user: current and reachable level, two upgrade
 * flags, and the completion conditions with their status.
 */
package com.zallato.sweeting.bean;

import com.zallato.sweeting.utils.BaseBean;

import java.util.List;

public class ImproveGradeBean extends BaseBean {

    public ConditionBean condition;

    public class ConditionBean extends BaseBean{
        public String canchangelevelname;//": "惠占区",
        public int nowlevel;//": "1",
        public String nowlevelname;//": "大区",
        public int ischangegrade;//": "1",  //是否达到了升级的条件， 1达到，0未达到，后台控制
        public int ischangegradeint;

        /**
         * Reads the server-controlled flag; only 1 means the upgrade conditions are met.
         */
        public boolean isChangegrade() {
            return ischangegrade == 1;
        }
        /**
         * Level 1 is treated as the top level, so only a nowlevel of 1 gives true.
         */
        public boolean isHeightest() {
            return nowlevel == 1;
        }
        /**
         * Only 1 counts, the same rule as isChangegrade but applied to the second flag.
         */
        public boolean isChangegradeint() {
            return ischangegradeint == 1;
        }

        public List<Complete> complete;

        public class Complete extends BaseBean{
            public String name;//": "直推五个999",
            public int status;//": "0"

            /**
             * True only for status 1, whereas ConfirmImproveGradeBean.Complete tests for 0.
             */
            public boolean isStatus() {
                return status == 1;
            }
        }
    }
}
