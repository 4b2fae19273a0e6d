// Stand-in for the kding spider host lookup (not served): the fetched document, a plain holder of its text.
package com.kding.spider;

public class SpiderDoc {

    private final String body;

    public SpiderDoc(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
