/*
 * Carries the values of one dispatch. StatusDispatcher fills free, needPay and status from the
 * theme and derives result from them, and a handler then switches on result.
 */
package com.zenlanor.cma.clockscreen.theme.click;

final class StatusCode
{
    final StatusDispatcher owner;
    
    public StatusCode(StatusDispatcher owner)
    {
        this.owner = owner;
    }
    
    int needPay;
    int free;
    
    int status;
    /**
     * Values for status: SELETED (3) means selected and enabled, and SELETED_NOT_ENABLED (2) means
     * selected only.
     */
    final static int NOTSELETED = 1;
    final static int SELETED = 3;
    final static int SELETED_NOT_ENABLED = 2;
    
    final static int REMOTE = 1;
    final static int DOWNLOAD = 2;
    
    /**
     * Result codes run from 16 to 24, so a result left at 0 matches none of them and both handlers
     * do nothing.
     */
    final static int normal_needPay_selected = 16;
    final static int normal_needPay_needDown = 17;
    final static int normal_needPay_download = 18;
    final static int normal_free_selected = 21;
    final static int normal_free_needDown = 19;
    final static int normal_free_download = 20;
    final static int local_free_selected = 24;
    final static int local_free_download = 23;
    final static int local_free_needDown = 22;
    
    @Override
    public final String toString()
    {
        return "StatusCode [needPay=" + needPay + ", free=" + free + ", status=" + status + ", result=" + result + "]";
    }
    
    int result;
}
