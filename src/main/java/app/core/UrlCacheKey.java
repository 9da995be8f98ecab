/*
 * Identifies a cached resource by its URL, given either as a URL or as a non-empty string,
 * together with request headers. Equality and hash code use both the URL text and the headers,
 * while the disk cache digest takes only the bytes of the URL text. The bytes, hash, encoded text
 * and URL object are each computed on first use and then kept.
 */
package app.core;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class UrlCacheKey implements CacheKey {
  /**
   * Exactly one of url and stringUrl is set, depending on the constructor used.
   */
  private final URL url;
  private final String stringUrl;
  private final Headers headers;
  private String encodedUrl;
  private URL cachedUrl;
  private volatile byte[] cachedBytes;
  private int hashCodeValue;

  public UrlCacheKey(URL url) {
    this(url, Headers.DEFAULT);
  }

  public UrlCacheKey(String url) {
    this(url, Headers.DEFAULT);
  }

  public UrlCacheKey(URL url, Headers headers) {
    this.url = Checks.checkNotNull(url);
    this.stringUrl = null;
    this.headers = Checks.checkNotNull(headers);
  }

  public UrlCacheKey(String url, Headers headers) {
    this.url = null;
    this.stringUrl = Checks.checkNotEmpty(url);
    this.headers = Checks.checkNotNull(headers);
  }

  private byte[] bytes() {
    if (cachedBytes == null) {
      cachedBytes = getUrlString().getBytes(CHARSET);
    }
    return cachedBytes;
  }

  private String safeStringUrl() {
    // The text is percent-encoded except for the listed characters, so existing '%' escapes and
    // separators such as '/', '?' and '&' pass through while a space becomes '%20'.
    if (TextUtils.isEmpty(encodedUrl)) {
      String unsafeStringUrl = stringUrl;
      if (TextUtils.isEmpty(unsafeStringUrl)) {
        unsafeStringUrl = Checks.checkNotNull(url).toString();
      }
      encodedUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
    }
    return encodedUrl;
  }

  private URL toUrl() throws MalformedURLException {
    if (cachedUrl == null) {
      cachedUrl = new URL(safeStringUrl());
    }
    return cachedUrl;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(bytes());
  }

  public String getUrlString() {
    return stringUrl != null ? stringUrl : Checks.checkNotNull(url).toString();
  }

  public Map<String, String> getHeaders() {
    return headers.getHeaders();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UrlCacheKey) {
      UrlCacheKey other = (UrlCacheKey) o;
      return getUrlString().equals(other.getUrlString())
          && headers.equals(other.headers);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Zero marks a hash not yet computed, so a key whose hash is really zero recomputes it on each
    // call.
    if (hashCodeValue == 0) {
      hashCodeValue = getUrlString().hashCode();
      hashCodeValue = 31 * hashCodeValue + headers.hashCode();
    }
    return hashCodeValue;
  }

  @Override
  public String toString() {
    return getUrlString();
  }

  public URL toURL() throws MalformedURLException {
    return toUrl();
  }
}
