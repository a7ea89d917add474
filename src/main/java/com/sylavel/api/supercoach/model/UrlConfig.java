/*
 * Checks whether a URL's host matches a configured domain list, where a match is either the domain
 * itself or any of its subdomains.
 */
package com.sylavel.api.supercoach.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * This class contains what web domains the app is allowed to open
 */
public class UrlConfig
{
    @SerializedName("domains")
    public List<String> domains;
    @SerializedName("version")
    public int          version;

    /**
     * Returns false for an empty list, an empty url or a url with no host. The host and each
     * domain are lower-cased with Locale.US, and each domain is trimmed and loses one leading dot.
     * So ".Example.com" allows "example.com" and "a.example.com" but not "badexample.com", because
     * a suffix match needs the dot in front of it.
     */
    public boolean isUrlInWhiteList(String url)
    {
        if (domains != null && domains.size() > 0 && !TextUtils.isEmpty(url))
        {
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host))
            {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            for (String domain : domains)
            {
                if (TextUtils.isEmpty(domain))
                {
                    continue;
                }
                String allowed = domain.trim().toLowerCase(Locale.US);
                if (allowed.startsWith("."))
                {
                    allowed = allowed.substring(1);
                }
                if (allowed.isEmpty())
                {
                    continue;
                }
                if (host.equals(allowed) || host.endsWith("." + allowed))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
