/*
 * Keeps the day wheel's range matched to the chosen month. When the month wheel changes, it
 * installs a new day adapter of 31, 30, 29 or 28 days, and reads the year wheel only for a month
 * found in neither list.
 */
package com.belvinia.labi.android.ui.widget.clock;

import java.util.List;

/**
 * Updates day wheel. Sets max days according to month and year
 */
class MonthDayUpdater implements OnWheelChangedListener {

        final WheelMain wheelMain;
        final List longMonths;
        final List shortMonths;

        MonthDayUpdater(WheelMain wheelmain, List longMonths, List shortMonths) {
                this.wheelMain = wheelmain;
                this.longMonths = longMonths;
                this.shortMonths = shortMonths;
        }

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // newValue is the zero-based wheel index, so index 0 becomes month 1; the lists are
            // searched for its string form, e.g. "1".
            int n_month = newValue + 1;//月
            
            //判断大小月及是否闰年,用来确定"日"的数据  
            if(longMonths.contains(String.valueOf(n_month)) ){  
                 wheelMain.wv_day.setAdapter(new NumericWheelAdapter(1,31));  
            }else if(shortMonths.contains(String.valueOf(n_month))){  
                 wheelMain.wv_day.setAdapter(new NumericWheelAdapter(1,30));  
            }else{  
                int n_year = wheelMain.wv_year.getCurrentItem() + WheelMain.START_YEAR;//年
                // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
                if (((n_year % 4 == 0 && n_year % 100 != 0) || (n_year % 400 == 0))) {  
                     wheelMain.wv_day.setAdapter(new NumericWheelAdapter(1,29));  
                }else{  
                     wheelMain.wv_day.setAdapter(new NumericWheelAdapter(1,28));  
                }  
            }       
          }  
}
