/*
 * Scrapes web pages for device lists and release zip links. getWebPage is the shared fetch: an
 * Apache HttpClient GET with a fixed user agent and timeouts, returning the body as one string.
 * regex and zip extract data from that text, either by regex capture groups or, for HTML, by jsoup
 * anchor scanning. findAbsHref turns relative links into absolute ones using URLInfo. Network and
 * parse failures are logged and give empty results instead of exceptions.
 */
package com.dravedex.parser;

import android.util.Log;

import com.dravedex.roms.DeviceRegex;
import com.dravedex.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebParser {

	/**
	 * Sent both by getWebPage and by the jsoup request in zip, so pages are fetched with a desktop
	 * browser's user agent.
	 */
	private String userAgent = "Mozilla/5.0 (X11; Linux x86_64) " +
							   "AppleWebKit/537.36 " +
							   "(KHTML, like Gecko) " +
							   "Chrome/53.0.2785.143 " +
							   "Safari/537.36";

	/*
     *  Parse WebPage in param with RegEx in Param
     *  Return collections of elements extracted from the url
     */
    private JSONArray parseRegex(String regex, String data) {

        // Collects group 1 of each match in order, so every regex passed in needs at least one
        // capture group, or group(1) throws.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(data);
        JSONArray array = new JSONArray();
        while(m.find()) {
            array.put(m.group(1));
        }
        return array;
    }

    /*
     *  Fetch devices (codename, full name, id) from a web page using the given regexes
     */
	public JSONArray regex(String url, DeviceRegex regex) {

		// The three lists are paired by index, and the codename count drives the loop. If the
		// fullname or id list is shorter, getString throws JSONException for that index and the
		// device is skipped, e.g. codenames [a, b] with fullnames [A] gives only a/A. Without a
		// device-id regex, the codename also serves as the id.
		String result = getWebPage(url);
		JSONArray array = new JSONArray();
		JSONArray arrayCodenames = parseRegex(regex.getCodename(), result);
		JSONArray arrayFullnames = parseRegex(regex.getFullname(), result);
		JSONArray arrayUid = arrayCodenames;
		if (regex.getDeviceId() != null)
			arrayUid = parseRegex(regex.getDeviceId(), result);
		for (int i=0; i<arrayCodenames.length(); i++) {
			try {
				String codename = arrayCodenames.getString(i);
				String fullname = arrayFullnames.getString(i);
				String uid = arrayUid.getString(i);
				if (codename != null && fullname != null && uid != null)
					array.put(Utils.setJSONDevice("", codename, fullname, uid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/*
     *  Check Release zip on a page
     */
    public JSONArray zip(String url) {

        JSONArray result = new JSONArray();
        System.out.println("! Fetching zip " + url);
        HttpURLConnection connection;
        try {
            // This connection only supplies the content type; the body is fetched again below, by
            // getWebPage or by jsoup.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // A response without a content type is read as a page
            String contentType = String.valueOf(connection.getContentType());
            connection.disconnect();

            if (contentType.contains("json")) {
                JSONArray jsonParsed = parseRegex("(\"(.*?)\")", getWebPage(url));
                for (int i=0; i<jsonParsed.length(); i++) {
                    String element = jsonParsed.getString(i);
                    if (element != null) {
                        String data = element.replace("\"", "");
                        if (data.endsWith(".zip") && data.contains("http")) {
                            result.put(Utils.setJSONRelease(getFilename(data), data));
                        }
                    }
                }
            } else {

                Document doc = Jsoup.connect(url).userAgent(userAgent).get();
                Elements links = doc.getElementsByTag("a");
                String href, absHref;
                for (Element link : links) {
                    href = link.attr("href");
                    String text = link.text();
                    // jsoup returns "" rather than null for a missing href, so anchors are
                    // selected when either the href or the visible text ends in ".zip".
                    if (href != null && (href.endsWith(".zip") || text.endsWith(".zip"))) {
                        absHref = findAbsHref(url, href);
                        
                        // Append the download task to XDA DevDB links
                        if (absHref.contains("forum.xda-developers.com") && 
                        		absHref.contains("devdb") && absHref.contains("?id=")) {
                        	// A forum DevDB link with an id query gets a task parameter so that it
                        	// points at the download.
                        	absHref += "&task=get";
                        }
                        
                        String filename = getFilename(absHref);
                        if (text.endsWith(".zip")) {
                        	// A link text ending in ".zip" is preferred as the filename over the
                        	// last segment of the URL.
                        	filename = getFilename(text);
                        }
                        result.put(Utils.setJSONRelease(filename, absHref));
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     *  Return Filename of the specified url
     */
    private static String getFilename(String url) {
    	// Returns the part after the last slash, or the whole string when there is none.
    	int pos = url.lastIndexOf("/");
        if (pos != -1) {
            return url.substring(pos + 1);
        }
        return url;
    }

    /*
     *  Find Absolute Href
     */
    private String findAbsHref(String url, String href) throws MalformedURLException {
        if (!href.startsWith("http")) {
            String forward, backUrl;
            // When the base has a query, the query is dropped; if the URL cannot be parsed, the base
            // stays unchanged.
            if (url.contains("?")) {
                // If there is a GET request, we want to remove that part
            	URL parsedUrl;
				try {
					parsedUrl = new URL(url);
					url = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority() + parsedUrl.getPath();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
                
            }
            URLInfo ui = new URLInfo(url);
            if (ui.countBackFolder(href) > 0) {
                // Find URL if Href contains "../"
                backUrl = ui.getBackURL(url, ui.countBackFolder(href));
                // The folders after the last "../" are kept
                int last = href.lastIndexOf("../");
                forward = "";
                if (last != -1)
                    forward = href.substring(last + 3);

                if (!backUrl.endsWith("/") && !forward.startsWith("/")) {
                    href = backUrl + "/" + forward;
                } else {
                    href = backUrl + forward;
                }
            } else {
                href = href.replace("./", "");
                if (href.startsWith("/") || ui.getName(url).contains(".")) {
                    // A root-relative link, or one on a page named as a file, resolves as in a browser
                    href = new URL(new URL(url), href).toString();
                } else if (!url.endsWith("/") && !href.startsWith("/")) {
                    href = url + "/" + href;
                } else {
                    // Join the url without duplicate "/" characters
                    href = url + href;
                }
            }

        }
        return href;
    }

    /*
     *  Get Web Page from URL
     */
    public String getWebPage(String url) {

        HttpResponse response;
        String total = "";
        // Spaces are encoded and braces dropped before building HttpGet, whose URI parsing rejects
        // these characters with an IllegalArgumentException.
        url = url.replace(" ", "%20");
        url = url.replace("{", "");
        url = url.replace("}", "");
        HttpClient client = null;
        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("User-Agent", userAgent);
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10000;
            // The connection must open within 10 seconds, and each read may wait up to 11 seconds
            // for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 11000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            client = new DefaultHttpClient(httpParameters);
            response = client.execute(get);

            BufferedReader in =
                    new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined without separators and regexes
            // cannot match across newlines.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            total = sb.toString().trim();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection, and the response's stream with it
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        // Stays "" after any network failure; regex then finds nothing and getJsonFromWebPage
        // fails to parse.
        return total;
    }

    /*
     *  Get Web Page from URL and parse it as JSON
     */
    public JSONObject getJsonFromWebPage(String URL) {
    	
        // A parse failure, including an empty page, leaves this empty object, so callers never
        // receive null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(getWebPage(URL));
        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data " + e.toString());
        }

        return jsonObject;
    }
}
