package app.json;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * xUtils parser for beans marked @HttpResponse(parser = JsonResponseParser.class): the bean is the
 * "data" object of the server's reply envelope.
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        return JSON.parseObject(result).getJSONObject("data").toJavaObject(resultClass);
    }
}
