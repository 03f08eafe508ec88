import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.SimpleAnalyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * Full-text search over the HTML help pages, with one Lucene index per destination language under
 * index/.
 */
public class Search {
	private File indexDir = null;
	private File helpDir = null;
	private Scanner scanner = null;

	public Hits searchText(String text, String field, Language language) {
		Hits hits = null;
		// The index is built only when its directory is missing; an existing one is reused as it
		// is. A build that fails leaves no directory, so the next search builds it again.
		indexDir = new File("index/" + language.getDestinationLang());
		if(!indexDir.exists()){
			try {
				createIndex(language);
			} catch (IOException e) {
				e.printStackTrace();
				File[] partial = indexDir.listFiles();
				for (int i = 0; partial != null && i < partial.length; i++) {
					partial[i].delete();
				}
				indexDir.delete();
				return hits;
			}
		}
		try {
			hits = searchIndex(text, field, language);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hits;
	}

	/**
	 * インデックスを作成するメソッドです。
	 */
	private void createIndex(Language language) throws IOException {
		IndexWriter iwriter = null; // インデックス作成
		Analyzer analyzer = null; // 解析
		String line = null;
		String tmpline = null;
		Document doc = null;
		File[] fileList = null;
		BufferedReader br = null;
		Scanner scan = null; // タイトルを正規表現で読込処理
		String title = null; // 検索対象のタイトル
		StringBuffer sbuffer = null; // タイトルを結合処理

		// 解析の選択
		if (language.getDestinationLang().equals("ENG")) {
			// Only ENG and JPN pick an analyzer. searchIndex repeats the same choice so that query
			// terms are split the same way as the indexed text.
			analyzer = new SimpleAnalyzer();
		}else if(language.getDestinationLang().equals("JPN")){
			analyzer = new CJKAnalyzer();
		}
		// インデックス作成(インデックス保存先、新規作成の有無)
		iwriter = new IndexWriter(indexDir.toString(), analyzer, true);
		// These settings tune the bulk build: up to 1000 documents are buffered in memory and
		// merges happen less often. The index is optimized once at the end.
		iwriter.setMaxBufferedDocs(1000);
		iwriter.setMergeFactor(100);
		try {

			helpDir = new File("help/" + language.getDestinationLang());
			// インデックスの対象とするファイル集合を取得
			fileList = helpDir.listFiles();

			for (int i = 0; i < fileList.length; i++) {

				// This matches ".html" anywhere in the path, not only at the end.
				if (fileList[i].toString().indexOf(".html") != -1) {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(fileList[i])));
					// A page without a title gets none, not the title of the page before
					title = "";
					// title解析を1行ごと_入力_出力_実行
					while ((line = br.readLine()) != null) {
						// The lower-cased copy is used only to find the tags. The title is taken from
						// the original line so its case is kept.
						tmpline = line.toLowerCase();
						if (tmpline.indexOf("<title>") != -1 && tmpline.lastIndexOf("</title>") != -1) {
							// Tags plus surrounding whitespace act as delimiters, so next returns the
							// first text between tags: "<title> Help </title>" gives "Help".
							scan = new Scanner(line).useDelimiter("\\s*<.*?>\\s*");
							title = scan.next();
							break;
						} else if (tmpline.indexOf("<title>") != -1 && tmpline.lastIndexOf("</title>") == -1) {
							sbuffer = new StringBuffer();
							sbuffer.append(line);
							// A title split across lines is joined with no separator between the
							// lines; one that is never closed runs to the end of the file.
							while ((line = br.readLine()) != null && line.toLowerCase().indexOf("</title>") == -1) {
								sbuffer.append(line);
							}
							if (line != null) sbuffer.append(line);
							scan = new Scanner(sbuffer.toString()).useDelimiter("\\s*<.*?>\\s*");
							title = scan.next();
							break;
						}
					}
					br.close();

					// Sets the shared scanner field, which the loop below then drains. Every text run
					// between tags becomes its own document carrying the file's path and title.
					cleanHTMLTag(fileList[i]);
					while (scanner.hasNext()) {
						line = next();
						// Empty runs between adjacent tags are skipped.
						if (line.equals("")) {
							continue;
						}
						// インデックスの対象とするテキスト抽出
						// index作成対象
						doc = new Document();
						// フィールド登録(フィールド、内容、保存するか否か、格納されるか否か)
						doc.add(new Field("path", fileList[i].getPath(), Field.Store.YES, Field.Index.NO));
						// The modification time is kept only to year resolution.
						doc.add(new Field("modified", DateTools.timeToString(fileList[i].lastModified(), DateTools.Resolution.YEAR), Field.Store.YES, Field.Index.NO));
						doc.add(new Field("title", title, Field.Store.YES, Field.Index.TOKENIZED)); // タイトル
						doc.add(new Field("content", line, Field.Store.YES, Field.Index.TOKENIZED)); // 本文
						// IndexWriterにDocumentを登録
						iwriter.addDocument(doc);
					}
					scanner.close();
				}
			}
			// 終了処理
			iwriter.optimize();
		} finally {
			// A build that fails part way releases the writer, its write lock and the files it read
			iwriter.close();
			if (br != null) br.close();
			if (scanner != null) scanner.close();
		}
	}


	private void cleanHTMLTag(File file){
		try {
			// The scanner reads the whole file with tags as delimiters, leaving the text runs as
			// tokens.
			scanner = new Scanner(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// タグや改行以外を抽出
		scanner.useDelimiter("\\s*<.*?>\\s*");
	}

	private String next() {
		return scanner.next();
	}

	private Hits searchIndex(String text, String field, Language language) throws IOException{
		IndexSearcher isearcher = null;
		Analyzer analyzer = null;
		QueryParser qparser = null;
		Query query = null;
		Hits hits = null;
		Document doc = null;
		String path = null;
		String title = null;
		String content = null;
		// IndexSearcherでインデックスの保存先を指定
		isearcher = new IndexSearcher("index/" + language.getDestinationLang());
		// Query(解析)
		// (解析対象になるフィールド名、使用する解析クラス)の設定
		if (language.getDestinationLang().equals("ENG")) {
			analyzer = new SimpleAnalyzer();
		} else if(language.getDestinationLang().equals("JPN")){
			analyzer = new CJKAnalyzer();
		}
		// qpの作成
		qparser = new QueryParser(field, analyzer);

		try {
			// queryのparse化
			query = qparser.parse(text);
		} catch (ParseException e) {
			// a query the parser refuses finds nothing
			e.printStackTrace();
			isearcher.close();
			return null;
		}

		// queryを解析し、hitsに格納
		hits = isearcher.search(query);
		for (int i = 0; i < hits.length(); i++) {
			doc = hits.doc(i);
		}
		isearcher.close();
		return hits;
	}

}
