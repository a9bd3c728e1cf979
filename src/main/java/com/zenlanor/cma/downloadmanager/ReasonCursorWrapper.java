/*
 * Wraps a download cursor so numeric reads of the status column return a category bit, and reads
 * of the reason column return a code computed from control and status. All other columns pass
 * through unchanged. getInt goes through getLong, so both accessors give the same mapped values.
 * The stored status and control are read with super.getInt, which reaches the wrapped cursor
 * without re-entering these overrides. It depends on the projection exposing the control alias and
 * a reason column.
 */
package com.zenlanor.cma.downloadmanager;

import android.database.Cursor;
import android.database.CursorWrapper;

final class ReasonCursorWrapper extends CursorWrapper {
    public ReasonCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    @Override
    public final int getInt(int columnIndex) {
        // Narrowing the long back to int keeps int reads of status and reason remapped as well.
        return (int)this.getLong(columnIndex);
    }

    @Override
    public final long getLong(int columnIndex) {
        long ret;
        if(this.getColumnName(columnIndex).equals(DownloadManagerImpl.COLUMN_REASON)) {
            int control = super.getInt(this.getColumnIndex(DownloadManagerImpl.COLUMN_CONTROL));
            boolean isPause = (control & 1) != 0;

            // reason reported for a download paused through its control flag
            ret = 5L;
            if(!isPause) {
                int status = super.getInt(this.getColumnIndex("status"));
                int category = getStatusCategory(status);
                switch(category) {
                    case 16:
                        // Statuses 400 to 486 and 500 to 599 are reported unchanged, and other
                        // category 16 statuses map to fixed codes. Example: 404 stays 404, 495
                        // gives 1004, and 198 falls into category 16 and gives 1006.
                        if(400 <= status && status < 487 || 500 <= status && status < 600) {
                            ret = status;
                            break;
                        }

                        switch(status) {
                            case 488:
                                ret = 1009L;
                                break;
                            case 489:
                                ret = 1008L;
                                break;
                            case 492:
                                ret = 1001L;
                                break;
                            case 493:
                            case 494:
                                ret = 1002L;
                                break;
                            case 495:
                                ret = 1004L;
                                break;
                            // Placed between the cases, but in a switch only statuses with no
                            // matching case reach it, giving 1000.
                            default:
                                ret = 1000L;
                                break;
                            case 497:
                                ret = 1005L;
                                break;
                            case 498:
                                ret = 1010L;
                                break;
                            case 198:
                                ret = 1006L;
                                break;
                            case 199:
                                ret = 1007L;
                        }
                        break;
                    case 4:
                        // Within category 4, 193 maps to 5, 194 to 1, 195 to 2, 196 to 3, and any
                        // other value to 4.
                        switch(status) {
                            case 193:
                                ret = 5L;
                                break;
                            default:
                                ret = 4L;
                                break;
                            case 194:
                                ret = 1L;
                                break;
                            case 195:
                                ret = 2L;
                                break;
                            case 196:
                                ret = 3L;
                        }
                        break;
                    // Categories 1, 2 and 8 carry no reason code, so they give 0.
                    default:
                        ret = 0L;
                }
            }
        } else if(this.getColumnName(columnIndex).equals("status")) {
            int control = super.getInt(this.getColumnIndex(DownloadManagerImpl.COLUMN_CONTROL));
            // A paused row reports category 4 whatever its stored status, which matches bit 4 of
            // the status filter used in queries.
            if((control & 1) != 0) {
                ret = 4L;
            } else {
                ret = getStatusCategory(super.getInt(this.getColumnIndex("status")));
            }
        } else {
            ret = super.getLong(columnIndex);
        }

        return ret;
    }

    @Override
    public final String getString(int columnIndex) {
        return super.getString(columnIndex);
    }

    /**
     * Returns the single-bit category used by the status filter in DownloadManagerImpl; every
     * unlisted status, including 198 and 199, counts as 16.
     */
    private static int getStatusCategory(int status) {
        int category;
        switch(status) {
            case 190:
                category = 1;
                break;
            case 192:
                category = 2;
                break;
            case 193:
                category = 4;
                break;
            case 194:
                category = 4;
                break;
            case 195:
                category = 4;
                break;
            case 196:
                category = 4;
                break;
            case 200:
                category = 8;
                break;
            default:
                // Java assertions are disabled unless enabled at runtime, so a non-error status
                // normally still falls through to 16.
                assert DownloadContract.isStatusError(status);

                category = 16;
                break;
        }

        return category;
    }
}
