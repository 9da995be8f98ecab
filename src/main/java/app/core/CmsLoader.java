package app.core;

import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.cms.Block;
import com.galtetia.one.net.IServiceOne;
import com.galtetia.one.net.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Loads a content block of the CMS (terms, FAQ, referral texts ...) by its key and posts it to the
 * screens as a CmsBlockItem: the key, the block, and whether it arrived (view type 1359) or not
 * (1361).
 */
public final class CmsLoader {

    private CmsLoader() {
    }

    public static void load(final String key, boolean online) {
        IServiceOne service = RestClient.getInstance().getOneService();
        if (service == null) {
            EventBus.getDefault().post(new CmsBlockItem(key, null, false));
            return;
        }
        service.getBlockByKey(key)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, online) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        Block block = null;
                        try {
                            block = JsonUtils.fromJson(response.getResponse().getResponse(), Block.class);
                        } catch (Exception ignored) {
                        }
                        EventBus.getDefault().post(new CmsBlockItem(key, block, block != null));
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                        EventBus.getDefault().post(new CmsBlockItem(key, null, false));
                    }
                });
    }
}
