package com.zenlanor.cma.clockscreen.model;

import android.text.TextUtils;
import android.util.Xml;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.bean.EntityType;
import com.zenlanor.cma.clockscreen.storage.SdCardNotMountedException;
import com.zenlanor.cma.clockscreen.helpers.DesCipher;
import com.zenlanor.cma.clockscreen.helpers.FormatUtils;
import com.zenlanor.cma.clockscreen.helpers.TextCodec;
import com.zenlanor.cma.downloadmanager.DownloadItem;
import com.zenlanor.cma.downloadmanager.DownloadRequestBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 模板 对象.
 */
public final class ThemeInfo implements SerializableModel, EntityType, Cloneable {
	/**
	 * parse sets this from the lastmod tag, and fromDownloadItem sets it from the item's lastMod.
	 */
	private long lastModified;

	private String idStr, title, description, author, category, tag; // 解析属性
	/**
	 * itemId is read from the id tag and downloadCount from the downloads tag; fromDownloadItem
	 * always sets itemId to 0.
	 */
	private int itemId, downloadCount;
	private long recommendTime, auditTime;
	/**
	 * updateTime stays as the text it arrives in, while parse reads recommendTime and auditTime as
	 * longs.
	 */
	private String updateTime, thumbnail;
	private double price;
	/**
	 * sizeText holds the sizestr tag as given, and fromDownloadItem sets it to an empty string.
	 */
	private String url, sizeText;
	/**
	 * parse fills this through FormatUtils.parseInt, so on the XML path the value goes through an
	 * int before it is widened; fromDownloadItem takes the item's totalBytes directly.
	 */
	private long size;
	private String packageName, versionName;
	private int versionCode;
	private ModelList<PreviewImage> previews;
	/**
	 * Neither parse nor fromDownloadItem sets this to true; markBuiltIn is the only way to set it.
	 */
	private boolean builtIn; // bundled with the app (the default theme)
	private boolean selected; // 选中

	/**
	 * parse and toXml never read or write this or selected, so these two flags exist only in
	 * memory and through serialization.
	 */
	private boolean enabled;

	/**
	 * @return the lastModified
	 */
	public final long getLastModified() {
		return lastModified;
	}

	/**
	 * @param lastModified
	 *            the lastModified to set
	 */
	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @param idStr
	 *            the idStr to set
	 */
	public final void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	/**
	 * @return the id
	 */
	public final int getItemId() {
		return itemId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public final void setItemId(int id) {
		this.itemId = id;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the description
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the author
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public final void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public final void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public final void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the downloadCount
	 */
	public final int getDownloadCount() {
		return downloadCount;
	}

	/**
	 * @param downloadCount
	 *            the downloadCount to set
	 */
	public final void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * @param recommendTime
	 *            the recommendTime to set
	 */
	public final void setRecommendTime(long recommendTime) {
		this.recommendTime = recommendTime;
	}

	/**
	 * @return the auditTime
	 */
	public final long getAuditTime() {
		return auditTime;
	}

	/**
	 * @param auditTime
	 *            the auditTime to set
	 */
	public final void setAuditTime(long auditTime) {
		this.auditTime = auditTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the updateTime
	 */
	public final String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @return the thumbnail
	 */
	public final String getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail
	 *            the thumbnail to set
	 */
	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return the price
	 */
	public final double getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public final void setPrice(double price) {
		this.price = price;
	}

	/**
	 * @return the path
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public final void setUrl(String path) {
		this.url = path;
	}

	/**
	 * @param sizeText
	 *            the sizeText to set
	 */
	public final void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	/**
	 * @return the size
	 */
	public final long getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public final void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the packageName
	 */
	public final String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	/**
	 * @return the previews
	 */
	public final ModelList<PreviewImage> getPreviews() {
		// Returns the field itself, so changes a caller makes to the list are seen by this theme.
		return previews;
	}

	/**
	 * @param previews
	 *            the previews to set
	 */
	public final void setPreviews(ModelList<PreviewImage> previews) {
		this.previews = previews;
	}

	/**
	 * @return whether the theme is the one bundled with the app
	 */
	public final boolean isBuiltIn() {
		return builtIn;
	}

	/**
	 * Marks the theme as the one bundled with the app.
	 */
	public final void markBuiltIn() {
		this.builtIn = true;
	}

	/**
	 * @return the selected
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 解析XML.
	 * 
	 * @param stream
	 *            输入流，解析后关闭
	 * @return 解析后的主题模型
	 */
	public static ThemeInfo parse(InputStream stream) throws IOException, XmlPullParserException {
		// Fields whose tags are absent keep Java defaults: null, 0 or false.
		final ThemeInfo theme = new ThemeInfo();
		XmlPullParser pullParser;
		try {
			// If the factory cannot supply a parser, the Android platform parser from
			// Xml.newPullParser is used instead.
			final XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParser = pullParserFactory.newPullParser();
		} catch (final XmlPullParserException e) {
			pullParser = Xml.newPullParser();
		}

		try {
			byte[] decrypt;
			// readStream closes the stream and joins its lines without their line breaks.
			final String result = readStream(stream);
			SdCardNotMountedException sdex = null;
			Exception ex = null;
			// The first step undoes TextCodec, which gives the encrypted bytes. A failure is only
			// recorded here, so the plain-text fallback below can still run.
			try {
				decrypt = TextCodec.decode(result.toCharArray());
			} catch (final SdCardNotMountedException e) {
				sdex = e;
				decrypt = null;
			} catch (final Exception e) {
				ex = e;
				decrypt = null;
			}
			ByteArrayInputStream tempStream = null;
			// Decoding worked, so the bytes are decrypted next. If decryption throws, the original
			// text is parsed as plain XML.
			if (sdex == null && ex == null) {
				try {
					final byte[] tempBuf = DesCipher.decrypt(decrypt);
					tempStream = new ByteArrayInputStream(tempBuf);
				} catch (final Exception e1) {
					e1.printStackTrace();
					tempStream = new ByteArrayInputStream(result.getBytes());
				}
				// The decrypted bytes are read as UTF-8, which matches the encoding declared by
				// toXml.
				pullParser.setInput(tempStream, "UTF-8");
			} else {
				// 解码失败时按原文解析
				pullParser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
			}

			String name;
			// Walks every parser event up to the end of the document. Only START_TAG is acted on,
			// so text, end tags and unknown tags are skipped.
			for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser
					.next()) {
				// getName is null for text events, but name is only compared under START_TAG.
				name = pullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Tag names are compared ignoring case, so ID and id both fill itemId. A
					// repeated tag overwrites the earlier value.
					if (name.equalsIgnoreCase("idstr")) {
						theme.idStr = readText(pullParser);
					} else if (name.equalsIgnoreCase("id")) {
						theme.itemId = FormatUtils.parseInt(readText(pullParser));
					} else if (name.equalsIgnoreCase("title")) {
						theme.title = readText(pullParser);
					} else if (name.equalsIgnoreCase("description")) {
						theme.description = readText(pullParser);
					} else if (name.equalsIgnoreCase("author")) {
						theme.author = readText(pullParser);
					} else if (name.equalsIgnoreCase("category")) {
						theme.category = readText(pullParser);
					} else if (name.equalsIgnoreCase("tag")) {
						theme.tag = readText(pullParser);
					} else if (name.equalsIgnoreCase("downloads")) {
						theme.downloadCount = FormatUtils.parseInt(readText(pullParser));
					} else if (name.equalsIgnoreCase("recommendtime")) {
						theme.recommendTime = FormatUtils.parseLong(readText(pullParser));
					} else if (name.equalsIgnoreCase("audittime")) {
						theme.auditTime = FormatUtils.parseLong(readText(pullParser));
					} else if (name.equalsIgnoreCase("updatetime")) {
						theme.updateTime = readText(pullParser);
					} else if (name.equalsIgnoreCase("thumbnail")) {
						theme.thumbnail = readText(pullParser);
					} else if (name.equalsIgnoreCase("price")) {
						theme.price = FormatUtils.toDouble(readText(pullParser));
					} else if (name.equalsIgnoreCase("url")) {
						theme.url = readText(pullParser);
					} else if (name.equalsIgnoreCase("sizestr")) {
						theme.sizeText = readText(pullParser);
					} else if (name.equalsIgnoreCase("size")) {
						theme.size = FormatUtils.parseInt(readText(pullParser));
					} else if (name.equalsIgnoreCase("packagename")) {
						theme.packageName = readText(pullParser);
					} else if (name.equalsIgnoreCase("versionname")) {
						theme.versionName = readText(pullParser);
					} else if (name.equalsIgnoreCase("versioncode")) {
						theme.versionCode = FormatUtils.parseInt(readText(pullParser));
					} else if (name.equalsIgnoreCase("preview")) {
						// Paths are split on semicolons; for example, "a.png;b.png" gives two
						// PreviewImage objects. String.split drops trailing empty parts, so
						// "a.png;" gives one.
						final String previews = readText(pullParser);
						if (previews != null && !"".equals(previews)) {
							final String[] prevs = previews.split(";");
							theme.previews = new ModelList<PreviewImage>();
							if (prevs != null) {
								for (final String prev : prevs) {
									final PreviewImage image = new PreviewImage();
									image.path = prev;
									theme.previews.add(image);
								}
							}
						} else {
							// An empty or whitespace-only preview tag still gives an empty list
							// rather than null.
							theme.previews = new ModelList<PreviewImage>();
						}
					} else if (name.equals("lastmod")) {
						// Unlike the other tags, lastmod is matched with case.
						theme.lastModified = FormatUtils.parseLong(readText(pullParser));
					}
					break;
				default:
					break;
				}
			}
		} catch (final XmlPullParserException e) {
			// Parse errors reach the caller, and the finally block still runs.
			throw e;
		} finally {
			// readStream has already closed this stream, so this is a second close on the same
			// stream.
			stream.close();
		}
		return theme;
	}

	/** 读取文字. **/
	private static String readText(XmlPullParser pullParser) throws IOException, XmlPullParserException {
		// nextText returns the element's text and leaves the parser on its END_TAG, so the loop's
		// next() moves past the element; trim removes spaces around the value.
		return pullParser.nextText().trim();
	}

	/**
	 * 以XML格式对外开放主题信息.
	 * 
	 * @param t
	 *            主题信息
	 * @return 加密编码后的XML文本，失败时为原XML
	 */
	public static String toXml(ThemeInfo t, long lastUpdateTime) {
		// Writes the same tags that parse reads. Text is escaped as XML, and a null String field
		// is written as the text "null", which parse reads back as that string. lastmod
		// comes from lastUpdateTime, not from t.lastModified. t.previews must not be null.
		final StringBuilder builder = new StringBuilder();
		// The header declares UTF-8, which matches the charset parse passes to setInput.
		builder.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n");
		builder.append("<idstr>");
		builder.append(escape(t.idStr));
		builder.append("</idstr>\n");
		builder.append("<id>");
		// Numbers are written with StringBuilder's default formatting and are not escaped, since
		// digits need no escaping.
		builder.append(t.itemId);
		builder.append("</id>\n");
		builder.append("<title>");
		builder.append(escape(t.title));
		builder.append("</title>\n");
		builder.append("<description>");
		builder.append(escape(t.description));
		builder.append("</description>\n");
		builder.append("<author>");
		builder.append(escape(t.author));
		builder.append("</author>\n");
		builder.append("<category>");
		builder.append(escape(t.category));
		builder.append("</category>\n");
		builder.append("<tag>");
		builder.append(escape(t.tag));
		builder.append("</tag>\n");
		builder.append("<downloads>");
		builder.append(t.downloadCount);
		builder.append("</downloads>\n");
		builder.append("<recommendtime>");
		builder.append(t.recommendTime);
		builder.append("</recommendtime>\n");
		builder.append("<audittime>");
		builder.append(t.auditTime);
		builder.append("</audittime>\n");
		builder.append("<updatetime>");
		builder.append(escape(t.updateTime));
		builder.append("</updatetime>\n");
		builder.append("<thumbnail>");
		builder.append(escape(t.thumbnail));
		builder.append("</thumbnail>\n");
		builder.append("<price>");
		builder.append(t.price);
		builder.append("</price>\n");
		builder.append("<url>");
		builder.append(escape(t.url));
		builder.append("</url>\n");
		builder.append("<sizestr>");
		builder.append(escape(t.sizeText));
		builder.append("</sizestr>\n");
		builder.append("<size>");
		builder.append(t.size);
		builder.append("</size>\n");
		builder.append("<packagename>");
		builder.append(escape(t.packageName));
		builder.append("</packagename>\n");
		builder.append("<versionname>");
		builder.append(escape(t.versionName));
		builder.append("</versionname>\n");
		builder.append("<versioncode>");
		builder.append(t.versionCode);
		builder.append("</versioncode>\n");
		builder.append("<preview>");
		// Builds the same semicolon-joined form as joinPreviews; for example, paths a and b give
		// "a;b", and an empty list gives an empty tag.
		String previewPath = "";

		for (int i = 0; i < t.previews.size(); i++) {
			if (i == t.previews.size() - 1) {
				previewPath += t.previews.get(i).path;
			} else {
				previewPath += t.previews.get(i).path + ";";
			}
		}

		builder.append(escape(previewPath));

		builder.append("</preview>\n");
		builder.append("<lastmod>");
		// The lastmod value is the argument passed in, as stated above.
		builder.append(lastUpdateTime);
		builder.append("</lastmod>\n");
		String re = builder.toString();
		try {
			// The steps run in the reverse order of parse: the XML bytes are encrypted, then
			// encoded to text.
			byte[] seBytes = re.getBytes();
			byte[] reBytes = DesCipher.encrypt(seBytes);
			re = TextCodec.encode(reBytes);
		} catch (Exception e) {
			e.printStackTrace();
			// If encryption or encoding throws, the plain XML is returned; parse falls back to
			// reading such text directly.
			re = builder.toString();
		}
		return re;
	}

	/** 克隆. **/
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the original and the clone share the same previews
		// list and strings.
		return super.clone();
	}

	/**
	 * 复制一份新的模板.
	 * 
	 * @param theme
	 *            被克隆的模板
	 * @return 模板
	 */
	public static ThemeInfo copy(ThemeInfo theme) {
		ThemeInfo cloned = null;
		try {
			// If cloning throws, the error is logged and null is returned to the caller.
			cloned = (ThemeInfo) theme.clone();
		} catch (final CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return cloned;
	}

	/** 读取输入流全部内容并关闭. **/
	private static String readStream(InputStream inStream) {
		// InputStreamReader uses the platform default charset. readLine strips line terminators,
		// so "ab\ncd" becomes "abcd".
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
		String line;
		final StringBuilder sb = new StringBuilder();
		try {
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here even if reading fails part way.
				inStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		// After an IOException, the text read so far is returned.
		return sb.toString();
	}

	/** 生成下载任务. **/
	public final DownloadRequestBuilder toDownloadTask() {
		final File packageDir;
		try {
			// The storage policy throws SdCardNotMountedException when there is no usable card,
			// and this method then returns null instead of a task.
			packageDir = LockApplication.getStoragePolicy().getPackageDir(packageName);
			if (!packageDir.exists()) {
				// The result of mkdirs is not checked; the download path below is built either
				// way.
				packageDir.mkdirs();
			}
		} catch (final SdCardNotMountedException e) {
			return null;
		}
		// Each theme downloads to a fixed locker.temp file inside the directory for its package
		// name.
		final File file = new File(packageDir, "locker.temp");
		final DownloadRequestBuilder task = new DownloadRequestBuilder(url, file.getAbsolutePath());

		task.setLogo(com.zenlanor.cma.clockscreen.R.drawable.ic_launcher);
		task.setSmallLogo(com.zenlanor.cma.clockscreen.R.drawable.ic_launcher);

		// 其余字段为模板数据
		task.setTitle(title);
		// The remaining setters copy theme data onto the request, which lets fromDownloadItem
		// rebuild a theme later from the finished item.
		task.setVisibleInDownloads();
		task.setAuthor(author);
		task.setCategory(category);
		task.setTag(tag);
		task.setDownloads(downloadCount);
		task.setAuditTime(auditTime);
		task.setRecommendTime(recommendTime);
		task.setUpdateTime(updateTime);
		task.setThumbnail(thumbnail);
		task.setPrice(price);
		task.setPackageName(packageName);
		task.setVersionName(versionName);
		task.setVersionCode(versionCode);
		// The description is stored as the request's summary, and fromDownloadItem reads it back
		// from item.summary.
		task.setSummary(description);
		// The previews list must be non-null here, because joinPreviews iterates over it.
		task.setPreviews(joinPreviews(previews));

		return task;
	}

	/**
	 * Builds a theme from a download record. The item carries no idStr, itemId or sizeText, so
	 * these are set to an empty string, 0 and an empty string, and builtIn is always false.
	 */
	public static ThemeInfo fromDownloadItem(final DownloadItem item) {
		final ThemeInfo theme = new ThemeInfo();
		theme.idStr = "";
		theme.itemId = 0;
		theme.title = item.title;
		theme.description = item.summary;
		theme.author = item.author;
		theme.category = item.category;
		theme.tag = item.tag;
		theme.downloadCount = item.downloads;
		theme.recommendTime = item.recommendTime;
		theme.auditTime = item.auditTime;
		theme.updateTime = item.updateTime;
		theme.thumbnail = item.thumbnail;
		theme.price = item.price;
		theme.url = item.downloadUrl;
		theme.sizeText = "";
		theme.size = item.totalBytes;
		theme.packageName = item.packageName;
		theme.versionName = item.versionName;
		theme.versionCode = item.versionCode;
		// Uses the same semicolon splitting as parse; for example, "x.jpg;y.jpg" gives two
		// previews, and null or "" gives an empty list.
		final String previews = item.previews;
		if (previews != null && !"".equals(previews)) {
			final String[] prevs = previews.split(";");
			theme.previews = new ModelList<PreviewImage>();
			if (prevs != null) {
				for (final String prev : prevs) {
					final PreviewImage image = new PreviewImage();
					image.path = prev;
					theme.previews.add(image);
				}
			}
		} else {
			theme.previews = new ModelList<PreviewImage>();
		}
		theme.builtIn = false;
		// lastModified comes from the item's lastMod.
		theme.lastModified = item.lastMod;

		return theme;
	}

	/** Text as XML character data, which parse reads back as it was. */
	private static String escape(final String text) {
		// htmlEncode turns markup characters into entities; for example, a<b&c becomes
		// a&lt;b&amp;c, and the pull parser decodes these back when it reads the text.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/** 连接. **/
	private static String joinPreviews(final ModelList<PreviewImage> previews) {
		// Joins paths with semicolons and no trailing separator; for example, [p1, p2, p3] gives
		// "p1;p2;p3", one path gives itself, and an empty list gives "".
		String s = "";

		for (int i = 0; i < previews.size(); i++) {
			if (i == previews.size() - 1) {
				s += previews.get(i).path;
			} else {
				s += previews.get(i).path + ";";
			}
		}

		return s;
	}
}
