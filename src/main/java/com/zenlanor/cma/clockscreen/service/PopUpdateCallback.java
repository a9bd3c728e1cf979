package com.zenlanor.cma.clockscreen.service;

import com.zenlanor.cma.clockscreen.bean.ResponsePopUpdateBase;
import com.zenlanor.cma.clockscreen.bean.ResponsePopUpdateBean;
import com.zenlanor.cma.clockscreen.util.PrefUtil;

/**
 * Stores a good reply (code 0 with a config) and the time of the request, so the next request
 * waits PopUpdateService.updateInterval; a failed request is tried again next time. Either way
 * the service stops.
 */
final class PopUpdateCallback {
    private final PopUpdateService service;

    PopUpdateCallback(PopUpdateService service) {
        this.service = service;
    }

    void onResult(ResponsePopUpdateBase response) {
        ResponsePopUpdateBean data = response == null ? null : response.getData();
        if (data != null && data.getCode() == 0 && data.getConfig() != null) {
            PopUpdateService.saveConfig(service, data.getConfig());
            PrefUtil.putLong(service, "save_key_popupdate_last_request_time", System.currentTimeMillis());
        }
        service.stopSelf();
    }
}
