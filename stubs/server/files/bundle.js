// Script that the app injects into pages outside its own domain, after app_webview_url.
var yj_dianping = { page: app_webview_url };
