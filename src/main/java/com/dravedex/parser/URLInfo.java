/*
 * String helpers for URLs, all based on the positions of '/' characters rather than on a full URL
 * parser. The root set at construction is the only state; getAbsoluteLink and isRoot read it, and
 * the other methods work only on their arguments.
 */
package com.dravedex.parser;

import java.util.ArrayList;

public class URLInfo {

    private String root;

     /**
     *  Constructor
     */
    public URLInfo(String URL) {
        setRoot(URL);
    }

     /**
     *  Set URL root site
     */
    public void setRoot(String URL) {
        root = URL;
    }

    /**
     *  Return URL of the root site
     */
    public String getRoot() {
        return root;
    }

    /**
     *  Find the root of the URL
     */
    public String findRoot(String URL) {
        int start = 0;
        int end = URL.lastIndexOf("/");
        String urlRoot = null;
        if (start != -1 && end != -1)
            urlRoot = URL.substring(start, end);
        return urlRoot;
    }

    /**
     *  Determine if URL is a file or link
     */
    public boolean isURLFile(String URL) {
        String[] files = {"pdf", "jpg", "jpeg", "png", "gif", "torrent", "mov", "css", "zip", "mp4", "mp3", "wav", "rar"};

        if (URL != null) {
            // The match ignores case, so "R.ZIP" counts as a file; a null URL gives false.
            URL = URL.toLowerCase();
            for (String f : files)
                if (URL.endsWith("."+f))
                    return true;
        }
        return false;
    }

    /**
     *  Return absolute link
     */
    public String getAbsoluteLink(String URL) {
        String urlRewrited = "";
        if (!URL.startsWith("http")) {
            urlRewrited = URL.replace("//", "/");
            URL = getRoot() + urlRewrited;
        }
        return URL;
    }

    /**
     *  Check if the link is root
     */
    public boolean isRoot(String URL) {

        // Only a prefix test against the stored root; null and empty URLs give false.
        if (URL == null || URL.equals("")) {
            return false;
        } else if (URL.startsWith(root)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *  Return URL name
     */
    public String getName(String URL) {
        String name = null;
        // "a/b.zip" gives "b.zip", a trailing slash gives "", and no slash gives null.
        int pos = URL.lastIndexOf("/");
        if (pos != -1)
            name = URL.substring(pos+1, URL.length());
        return name;
    }

    /**
     *  Count ".."
     */
    public int countBackFolder(String URL) {
        int nb = 0;
        char[] urlChars = URL.toCharArray();
        // Counts every pair of adjacent dots, including overlapping ones, so "../../x" gives 2 and
        // "..." also gives 2.
        for (int i=0; i < urlChars.length - 1; i++)
            if (urlChars[i] == '.' && urlChars[i+1] == '.')
                nb++;
        return nb;
    }

    /**
     *  Return back URL
     */
    public String getBackURL(String url, int nbFolder) {
        int i, pos;
        String backURL = "";
        // The end of the host: going back never cuts into it, as a browser stops at the root
        int host = (url + "/").indexOf("/", url.indexOf("//") + 2);
        for (i=0; i <= nbFolder; i++) {
            if (i > 0) {
                pos = Math.max(backURL.lastIndexOf("/"), host);
                backURL = backURL.substring(0, pos);
            } else {
                pos = Math.max(url.lastIndexOf("/"), host);
                backURL = url.substring(0, pos);
            }
        }
        return backURL;
    }

    /**
     * Return the parent folder of the single file
     */
    public String getParentFolder(String url) {
        int last;
        int first = 0;
        
        char[] charsURL = url.toCharArray();
        ArrayList<Integer> posFolder = new ArrayList<>();
        for (int i=0; i<charsURL.length; i++)
        	if (charsURL[i] == '/')
        		posFolder.add(i);
        if (posFolder.size() > 2) {
        	first = posFolder.get(posFolder.size()-2)+1;
        	last = posFolder.get(posFolder.size()-1);
        } else {
        	last = url.length();
        }
        
        return url.substring(first, last);
    }

}
