/*
 * Stand-in for a THREDDS Data Server (TDS), which cannot be had here: a small HTTP server on
 * 127.0.0.1 that serves a folder of NcML dataset files as a TDS does, every answer computed from
 * those files:
 *   /thredds/catalog.xml, /thredds/catalog/<folder>/catalog.xml  a catalog per folder: a Compound
 *       service (OpenDAP, HTTPServer, WMS, NCML), a dataset per .ncml file, a catalogRef per subfolder;
 *   /thredds/ncml/<path>            the NcML, its location withheld;
 *   /thredds/dodsC/<path>.dds|.das  the OPeNDAP DDS and DAS of its dimensions, variables, attributes;
 *   /thredds/wms/<path>?service=WMS&request=GetCapabilities&version=1.3.0  a layer per gridded variable.
 * The subfolders are published without NcML, as a TDS configured so for them: their catalogs have no
 * NCML service and their /thredds/ncml/ answers are 404, as is anything else.
 * Usage: java stubs/tds/ThreddsServer.java <port> [folder, default stubs/tds/data]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers every request from one handler that routes on the path. Catalogs come from a sorted
 * directory listing, and DDS, DAS and WMS capabilities come from parsing the requested NcML file
 * again on each call, so edits to the folder show at once.
 */
public class ThreddsServer {

	private static final Map<String, String> DAP_TYPES = Map.of("float", "Float32", "double", "Float64", "int", "Int32",
			"long", "Int32", "short", "Int16", "byte", "Byte");

	private final File root;

	ThreddsServer(File root) {
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		ThreddsServer tds = new ThreddsServer(new File(args.length > 1 ? args[1] : "stubs/tds/data"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", tds::handle);
		server.start();
		System.out.println("THREDDS stand-in serving " + tds.root.getAbsolutePath() + " at http://127.0.0.1:" + args[0] + "/thredds/catalog.xml");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String answer = null;
		try {
			if (path.equals("/thredds/catalog.xml")) {
				answer = catalog("");
			} else if (path.startsWith("/thredds/catalog/") && path.endsWith("/catalog.xml")) {
				answer = catalog(path.substring("/thredds/catalog/".length(), path.length() - "catalog.xml".length()));
			} else if (path.startsWith("/thredds/ncml/") && !path.substring(14).contains("/")) {
				answer = Files.readString(dataset(path.substring(14)).toPath())
						.replaceFirst("location=\"[^\"]*\"", "location=\"Not provided because of security concerns.\"");
			} else if (path.startsWith("/thredds/dodsC/") && path.endsWith(".dds")) {
				answer = dds(path.substring(15, path.length() - 4));
			} else if (path.startsWith("/thredds/dodsC/") && path.endsWith(".das")) {
				answer = das(ncml(path.substring(15, path.length() - 4)));
			} else if (path.startsWith("/thredds/wms/") && query.toLowerCase().contains("request=getcapabilities")) {
				answer = wms(path.substring(13), "http://" + exchange.getRequestHeaders().getFirst("Host") + path);
			}
		} catch (IOException e) {
			answer = null;
		}
		// Only the branches above give an answer. The /thredds/fileServer/ base that each catalog
		// advertises for HTTPServer, and the .dods, .ascii and .html forms under /thredds/dodsC/,
		// all fall through to 404, whereas a TDS serves the file and its data there.
		byte[] body = (answer != null ? answer : "Not found: " + path).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private File dataset(String path) throws IOException {
		File file = new File(root, path);
		if (!path.endsWith(".ncml") || path.contains("..") || !file.isFile()) {
			throw new IOException("No dataset " + path);
		}
		return file;
	}

	private Element ncml(String path) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(dataset(path)).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private String catalog(String folder) throws IOException {
		File[] files = new File(root, folder).listFiles();
		if (folder.contains("..") || files == null) {
			throw new IOException("No folder " + folder);
		}
		java.util.Arrays.sort(files);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<catalog xmlns=\"http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" name=\""
				+ escape(folder.isEmpty() ? "THREDDS stand-in" : folder.substring(0, folder.length() - 1)) + "\" version=\"1.0.1\">\n  <service name=\"all\" serviceType=\"Compound\" base=\"\">\n"
				+ "    <service name=\"odap\" serviceType=\"OpenDAP\" base=\"/thredds/dodsC/\"/>\n"
				+ "    <service name=\"http\" serviceType=\"HTTPServer\" base=\"/thredds/fileServer/\"/>\n"
				+ "    <service name=\"wms\" serviceType=\"WMS\" base=\"/thredds/wms/\"/>\n"
				+ (folder.isEmpty() ? "    <service name=\"ncml\" serviceType=\"NCML\" base=\"/thredds/ncml/\"/>\n" : "") + "  </service>\n");
		for (File file : files) {
			String path = escape(folder + file.getName());
			if (file.isDirectory()) {
				xml.append("  <catalogRef xlink:href=\"/thredds/catalog/" + path + "/catalog.xml\" xlink:title=\"" + escape(file.getName()) + "\" name=\"\"/>\n");
			} else if (file.getName().endsWith(".ncml")) {
				xml.append("  <dataset name=\"" + escape(file.getName()) + "\" ID=\"" + path + "\" urlPath=\"" + path + "\">\n"
						+ "    <serviceName>all</serviceName>\n  </dataset>\n");
			}
		}
		return xml.append("</catalog>\n").toString();
	}

	private String dds(String path) throws IOException {
		Element netcdf = ncml(path);
		StringBuilder dds = new StringBuilder("Dataset {\n");
		for (Element variable : children(netcdf, "variable")) {
			String[] shape = variable.getAttribute("shape").isBlank() ? new String[0] : variable.getAttribute("shape").trim().split("\\s+");
			boolean grid = shape.length > 1;
			for (String dimension : shape) {
				grid &= !dimension.equals(variable.getAttribute("name")) && !children(netcdf, "variable", dimension).isEmpty();
			}
			if (grid) {
				dds.append("    Grid {\n      ARRAY:\n        " + declaration(netcdf, variable) + "      MAPS:\n");
				for (String dimension : shape) {
					dds.append("        " + declaration(netcdf, children(netcdf, "variable", dimension).get(0)));
				}
				dds.append("    } " + variable.getAttribute("name") + ";\n");
			} else {
				dds.append("    " + declaration(netcdf, variable));
			}
		}
		return dds.append("} " + path + ";\n").toString();
	}

	private static String declaration(Element netcdf, Element variable) {
		StringBuilder declaration = new StringBuilder(dapType(variable.getAttribute("type")) + " " + variable.getAttribute("name"));
		for (String dimension : variable.getAttribute("shape").trim().split("\\s+")) {
			if (!dimension.isEmpty()) {
				declaration.append("[" + dimension + " = " + children(netcdf, "dimension", dimension).get(0).getAttribute("length") + "]");
			}
		}
		return declaration.append(";\n").toString();
	}

	private static String das(Element netcdf) {
		StringBuilder das = new StringBuilder("Attributes {\n");
		for (Element variable : children(netcdf, "variable")) {
			das.append(attributes(variable.getAttribute("name"), variable));
		}
		return das.append(attributes("NC_GLOBAL", netcdf)).append("}\n").toString();
	}

	private static String attributes(String container, Element owner) {
		StringBuilder das = new StringBuilder("    " + container + " {\n");
		for (Element attribute : children(owner, "attribute")) {
			String type = dapType(attribute.getAttribute("type"));
			String value = attribute.getAttribute("value");
			das.append("        " + type + " " + attribute.getAttribute("name") + " "
					+ (type.equals("String") ? "\"" + value.replace("\"", "\\\"") + "\"" : value.trim().replaceAll("\\s+", ", ")) + ";\n");
		}
		return das.append("    }\n").toString();
	}

	private String wms(String path, String url) throws IOException {
		Element netcdf = ncml(path);
		StringBuilder layers = new StringBuilder();
		for (Element variable : children(netcdf, "variable")) {
			// Any variable of two or more dimensions becomes a layer, even when its dimensions
			// have no coordinate variables, whereas TDS lists only the variables it can
			// georeference as grids.
			if (variable.getAttribute("shape").trim().split("\\s+").length > 1) {
				String title = children(variable, "attribute", "long_name").isEmpty() ? variable.getAttribute("name")
						: children(variable, "attribute", "long_name").get(0).getAttribute("value");
				layers.append("      <Layer queryable=\"1\">\n        <Name>" + escape(variable.getAttribute("name")) + "</Name>\n        <Title>"
						+ escape(title) + "</Title>\n        <CRS>CRS:84</CRS>\n      </Layer>\n");
			}
		}
		// The capabilities list only GetCapabilities, and each layer gets only a name, a title and
		// CRS:84. WMS 1.3.0 requires a GetMap operation and TDS also gives bounding boxes, so a
		// client that asks this stub for maps gets 404.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<WMS_Capabilities xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.3.0\">\n"
				+ "  <Service>\n    <Name>WMS</Name>\n    <Title>" + escape(path) + "</Title>\n"
				+ "    <OnlineResource xlink:type=\"simple\" xlink:href=\"" + escape(url) + "\"/>\n  </Service>\n  <Capability>\n"
				+ "    <Request>\n      <GetCapabilities>\n        <Format>text/xml</Format>\n      </GetCapabilities>\n    </Request>\n"
				+ "    <Exception>\n      <Format>XML</Format>\n    </Exception>\n    <Layer>\n      <Title>" + escape(path) + "</Title>\n"
				+ layers + "    </Layer>\n  </Capability>\n</WMS_Capabilities>\n";
	}

	private static String dapType(String ncmlType) {
		return DAP_TYPES.getOrDefault(ncmlType, "String");
	}

	/** The child elements of parent with that local name, and with that name attribute when one is given. */
	private static List<Element> children(Element parent, String localName, String... name) {
		List<Element> children = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (localName.equals(node.getLocalName()) && (name.length == 0 || name[0].equals(((Element) node).getAttribute("name")))) {
				children.add((Element) node);
			}
		}
		return children;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
