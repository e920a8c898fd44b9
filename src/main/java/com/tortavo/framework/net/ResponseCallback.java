/*
 * Turns Retrofit's two outcomes into onSuccess and onError, which subclasses supply.
 */
package com.tortavo.framework.net;

import com.tortavo.framework.model.BaseModel;
import com.tortavo.framework.model.NetStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调：HTTP 成功且返回的 code 为 0 时调用 onSuccess，否则以服务端的 message 调用 onError；
 * 网络错误同样调用 onError；已取消的请求不再回调
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(NetStatus status);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // HTTP errors and empty bodies both go to onError with the HTTP status as the code; for
        // example, a 500 reports code 500 and puts 500 in the message.
        if (!response.isSuccessful() || body == null) {
            onError(new NetStatus(response.code(), "服务器异常(" + response.code() + ")"));
        } else if (body instanceof BaseModel && ((BaseModel) body).code != 0) {
            onError(new NetStatus(((BaseModel) body).code, ((BaseModel) body).message));
        } else {
            onSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A call cancelled by the caller ends here with no callback of any kind.
        if (call.isCanceled()) {
            return;
        }
        // -1 keeps a network failure apart from any HTTP status or server code.
        onError(new NetStatus(-1, "网络连接失败，请检查网络"));
    }
}
