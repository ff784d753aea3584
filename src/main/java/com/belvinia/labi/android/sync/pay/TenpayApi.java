/*
 * Builds a signed payment URL for a PayProduct against the https gateway in pay_url. The order
 * fields become an XML req_data block, and the outer request is MD5-signed and fetched with
 * retries. The request_token from the reply goes into a second signed request, whose URL is
 * returned without being fetched. All configuration sits in static fields shared by every
 * instance, and sign reorders the params list in place, which sets the parameter order of both
 * queries.
 */
package com.belvinia.labi.android.sync.pay;

import android.content.Context;
import android.text.TextUtils;

import com.belvinia.labi.android.utility.http.RetryHttpClient;
import com.belvinia.labi.android.utility.http.RetryHttpGet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TenpayApi extends BaseApi {

    private static final String pay_url = "https://gw.tenpay.com/gateway/pay.htm";
    private static final String partner = "YOUR_PARTNER_ID";
    private static final String service_authAndExecute = "alipay.wap.auth.authAndExecute";
    private static final String service_direct = "alipay.wap.trade.create.direct";
    /**
     * Appended directly to the sorted name=value string in sign before hashing, and never sent
     * itself.
     */
    private static final String privateKey = "YOUR_PRIVATE_KEY";
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static String notify_url;
    private static String return_url;

    public TenpayApi(Context context) {
        super(context);
    }

    /**
     * Sends the GET and retries by calling itself while httpGet.canRetry() is true, but only for
     * connect, socket, host-lookup and pool timeout failures; protocol errors and other
     * IOExceptions are rethrown at once.
     */
    private static HttpResponse executeHttpGet(HttpClient httpClient, RetryHttpGet httpGet) throws IOException {
        HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            if ((e instanceof ConnectTimeoutException)
                    || (e instanceof SocketTimeoutException)
                    || (e instanceof UnknownHostException)
                    || (e instanceof ConnectionPoolTimeoutException)
                    || (e instanceof SocketException)) {
                if (httpGet.canRetry())
                    return executeHttpGet(httpClient, httpGet);
                else
                    throw e;
            } else {
                throw e;
            }
        }
        return response;
    }


    /**
     * Builds <direct_trade_create_req> with one <name>value</name> child per pair in list order,
     * inserting values unescaped; a repeated name yields a repeated element.
     */
    private String getReqData(ArrayList<BasicNameValuePair> params) {
        StringBuffer sb = new StringBuffer();
        sb.append("<direct_trade_create_req>");
        for (NameValuePair param : params) {
            sb.append("<").append(param.getName()).append(">").append(param.getValue()).
                    append("</").append(param.getName()).append(">");
        }
        sb.append("</direct_trade_create_req>");
        return sb.toString();
    }

    /**
     * Sorts the list in place by name ignoring case, joins it as name=value with & and no URL
     * encoding, appends key with no separator and returns the lowercase MD5 hex: pairs v=2.0 and
     * format=xml with key K hash format=xml&v=2.0K. Collections.sort is stable, so pairs of equal
     * name keep their order.
     */
    public static String sign(ArrayList<BasicNameValuePair> params, String key) {
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair nameValuePair, NameValuePair t1) {
                return nameValuePair.getName().compareToIgnoreCase(t1.getName());
            }
        });
        int i = 0;
        StringBuffer sb = new StringBuffer();
        for (NameValuePair param : params) {
            if (i != 0) {
                sb.append("&");
            }
            sb.append(param.getName()).append("=").append(param.getValue());
            i++;
        }
        sb.append(key);
        String sign = "";
        try {
            sign = MD5.encode(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public String getOrder(PayProduct product) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("input_charset", "UTF-8"));
        // body is the product name with its note appended directly after it.
        params.add(new BasicNameValuePair("body", product.getName() + product.getNote()));
        params.add(new BasicNameValuePair("subject", product.getName()));
        params.add(new BasicNameValuePair("return_url", return_url));
        params.add(new BasicNameValuePair("notify_url", notify_url));
        params.add(new BasicNameValuePair("partner", partner));
        params.add(new BasicNameValuePair("out_trade_no", product.getOrderNo()));
        params.add(new BasicNameValuePair("total_fee", product.getMoneyAmount()));
        params.add(new BasicNameValuePair("fee_type", "1"));
        params.add(new BasicNameValuePair("spbill_create_ip", product.getOrderNo()));
        params.add(new BasicNameValuePair("out_trade_no", product.getOrderNo()));
        // The inner fields are frozen into req_data before the list is cleared and reused, so they
        // reach the gateway only inside that text, which sign covers as one value.
        String req_data = getReqData(params);
        params.clear();
        params.add(new BasicNameValuePair("service", service_direct));
        params.add(new BasicNameValuePair("req_data", req_data));
        params.add(new BasicNameValuePair("format", "xml"));
        params.add(new BasicNameValuePair("v", "2.0"));
        params.add(new BasicNameValuePair("partner", partner));
        // Each token request's req_id is the current time in milliseconds.
        params.add(new BasicNameValuePair("req_id", System.currentTimeMillis() + ""));
        params.add(new BasicNameValuePair("sec_id", "MD5"));
        // The hash covers the seven outer fields; sign is added after hashing and so is not part
        // of it.
        String sign = sign(params, privateKey);
        params.add(new BasicNameValuePair("sign", sign));
        RetryHttpClient httpClient = RetryHttpClient.getInstance();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Values are URL-encoded as UTF-8 in the sorted order left by sign, so sign is the last
        // parameter of the query.
        for (NameValuePair param : params) {
            if (i != 0) {
                sb.append("&");
            }
            try {
                sb.append(param.getName()).append("=")
                        .append(URLEncoder.encode(param.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }

        String url = sb.toString();
        RetryHttpGet httpGet = null;

        // An IllegalArgumentException from RetryHttpGet returns null before any request goes out.
        try {
            httpGet = new RetryHttpGet(pay_url + "?" + url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        String orderString = null;
        try {
            HttpResponse response = executeHttpGet(httpClient, httpGet);
            // Only a 200 reply is parsed; its HTML body text is URL-decoded so the request_token
            // element can be found by plain string search.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Document document = Jsoup.parse(response.getEntity().getContent(), "UTF-8", "");
                Elements elements = document.getElementsByTag("body");
                String resultStr = elements.get(0).text();
                resultStr = URLDecoder.decode(resultStr, "UTF-8");
                String REQUEST_TOKEN = "<request_token>";
                // Skipping the 15 characters of the opening tag,
                // ...<request_token>T1</request_token>... yields T1. A missing closing tag makes
                // endIndex -1, so substring throws into the outer catch, and an empty token skips
                // the second step; both cases return null.
                int startIndex = resultStr.indexOf(REQUEST_TOKEN) + REQUEST_TOKEN.length();
                String REQUEST_TOKEN_END = "</request_token>";
                int endIndex = resultStr.indexOf(REQUEST_TOKEN_END);
                String request_token = resultStr.substring(startIndex, endIndex);
                if (!TextUtils.isEmpty(request_token)) {
                    params.clear();
                    // The second request carries the token both inside the auth_and_execute_req
                    // XML and as a separate field, and is signed again.
                    params.add(new BasicNameValuePair("service", service_authAndExecute));
                    params.add(new BasicNameValuePair("format", "xml"));
                    params.add(new BasicNameValuePair("v", "2.0"));
                    params.add(new BasicNameValuePair("partner", partner));
                    params.add(new BasicNameValuePair("sec_id", "MD5"));
                    params.add(new BasicNameValuePair("req_data", "<auth_and_execute_req><request_token>" + request_token + "</request_token></auth_and_execute_req>"));
                    params.add(new BasicNameValuePair("request_token", request_token));
                    sign = sign(params, privateKey);
                    params.add(new BasicNameValuePair("sign", sign));
                    int j = 0;
                    sb = new StringBuffer();
                    for (NameValuePair param : params) {
                        if (j != 0) {
                            sb.append("&");
                        }
                        try {
                            sb.append(param.getName()).append("=")
                                    .append(URLEncoder.encode(param.getValue(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        j++;
                    }

                    url = sb.toString();
                    // The URL is returned for the caller to open; it is not requested here.
                    orderString = pay_url + "?" + url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderString;
    }
}
