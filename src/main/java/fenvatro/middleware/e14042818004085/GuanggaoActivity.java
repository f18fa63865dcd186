package fenvatro.middleware.e14042818004085;

/**
 * 广告链接页：广告、横幅和侧栏的LinkUrl，和WebActivity2一样在WebView里打开
 */
public class GuanggaoActivity extends WebActivity2 {
}
