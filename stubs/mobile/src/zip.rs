//! Reads the files of a zip or CRX3 archive (stored or deflated entries), with its own inflate.

pub fn read_archive(bytes: &[u8]) -> Result<Vec<(String, Vec<u8>)>, String> {
    let zip = if bytes.starts_with(b"Cr24") {
        if u32le(bytes, 4)? != 3 {
            return Err("unsupported CRX version".into());
        }
        let start = 12 + u32le(bytes, 8)? as usize;
        bytes.get(start..).ok_or("truncated CRX header")?
    } else {
        bytes
    };
    if zip.len() < 22 {
        return Err("not a zip archive".into());
    }
    let lowest = zip.len().saturating_sub(22 + 0xFFFF);
    let eocd = (lowest..=zip.len() - 22)
        .rev()
        .find(|&i| zip[i..].starts_with(b"PK\x05\x06"))
        .ok_or("no end of central directory")?;
    let count = u16le(zip, eocd + 10)? as usize;
    let mut p = u32le(zip, eocd + 16)? as usize;
    let mut out = Vec::new();
    for _ in 0..count {
        if !zip.get(p..).is_some_and(|z| z.starts_with(b"PK\x01\x02")) {
            return Err("bad central directory entry".into());
        }
        let method = u16le(zip, p + 10)?;
        let csize = u32le(zip, p + 20)? as usize;
        let size = u32le(zip, p + 24)? as usize;
        let (nlen, elen, clen) = (u16le(zip, p + 28)? as usize, u16le(zip, p + 30)? as usize, u16le(zip, p + 32)? as usize);
        let local = u32le(zip, p + 42)? as usize;
        let name = String::from_utf8_lossy(zip.get(p + 46..p + 46 + nlen).ok_or("truncated name")?).into_owned();
        p += 46 + nlen + elen + clen;
        if name.ends_with('/') {
            continue;
        }
        if !zip.get(local..).is_some_and(|z| z.starts_with(b"PK\x03\x04")) {
            return Err(format!("bad local header for {}", name));
        }
        let start = local + 30 + u16le(zip, local + 26)? as usize + u16le(zip, local + 28)? as usize;
        let raw = zip.get(start..start + csize).ok_or_else(|| format!("truncated data for {}", name))?;
        let data = match method {
            0 => raw.to_vec(),
            8 => inflate(raw).map_err(|e| format!("{}: {}", name, e))?,
            m => return Err(format!("unsupported method {} for {}", m, name)),
        };
        if data.len() != size {
            return Err(format!("size mismatch for {}", name));
        }
        out.push((name, data));
    }
    Ok(out)
}

fn u16le(b: &[u8], i: usize) -> Result<u16, String> {
    b.get(i..i + 2).map(|s| u16::from_le_bytes([s[0], s[1]])).ok_or_else(|| "truncated archive".into())
}

fn u32le(b: &[u8], i: usize) -> Result<u32, String> {
    b.get(i..i + 4).map(|s| u32::from_le_bytes([s[0], s[1], s[2], s[3]])).ok_or_else(|| "truncated archive".into())
}

struct Bits<'a> {
    d: &'a [u8],
    pos: usize,
}

impl Bits<'_> {
    fn bits(&mut self, n: u32) -> Result<u32, String> {
        let mut v = 0;
        for k in 0..n {
            let byte = *self.d.get(self.pos >> 3).ok_or("unexpected end of deflate data")?;
            v |= ((byte >> (self.pos & 7)) as u32 & 1) << k;
            self.pos += 1;
        }
        Ok(v)
    }
}

/// A canonical Huffman code: how many codes of each length, and symbols in code order.
struct Huff {
    count: [u16; 16],
    sym: Vec<u16>,
}

impl Huff {
    fn new(lens: &[u8]) -> Huff {
        let mut count = [0u16; 16];
        lens.iter().for_each(|&l| count[l as usize] += 1);
        count[0] = 0;
        let mut sym = Vec::new();
        for l in 1..16 {
            sym.extend((0..lens.len()).filter(|&s| lens[s] as usize == l).map(|s| s as u16));
        }
        Huff { count, sym }
    }

    fn decode(&self, b: &mut Bits) -> Result<u16, String> {
        let (mut code, mut first, mut index) = (0i32, 0i32, 0i32);
        for l in 1..16 {
            code |= b.bits(1)? as i32;
            let n = self.count[l] as i32;
            if code - first < n {
                return Ok(self.sym[(index + code - first) as usize]);
            }
            index += n;
            first = (first + n) << 1;
            code <<= 1;
        }
        Err("bad Huffman code".into())
    }
}

const LBASE: [u16; 29] = [3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258];
const LEXT: [u8; 29] = [0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0];
const DBASE: [u16; 30] = [1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577];
const DEXT: [u8; 30] = [0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13];
const ORDER: [usize; 19] = [16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15];

/// Inflates raw deflate data (RFC 1951): stored, fixed and dynamic Huffman blocks.
fn inflate(data: &[u8]) -> Result<Vec<u8>, String> {
    let mut b = Bits { d: data, pos: 0 };
    let mut out = Vec::new();
    loop {
        let last = b.bits(1)? == 1;
        match b.bits(2)? {
            0 => {
                b.pos = (b.pos + 7) & !7;
                let i = b.pos >> 3;
                let len = u16le(data, i)?;
                if len != !u16le(data, i + 2)? {
                    return Err("bad stored block length".into());
                }
                out.extend_from_slice(data.get(i + 4..i + 4 + len as usize).ok_or("truncated stored block")?);
                b.pos = (i + 4 + len as usize) << 3;
            }
            1 => {
                let mut lens = [8u8; 288];
                lens[144..256].fill(9);
                lens[256..280].fill(7);
                codes(&mut b, &mut out, &Huff::new(&lens), &Huff::new(&[5; 30]))?;
            }
            2 => {
                let nlit = b.bits(5)? as usize + 257;
                let ndist = b.bits(5)? as usize + 1;
                let nclen = b.bits(4)? as usize + 4;
                let mut cl = [0u8; 19];
                for &o in &ORDER[..nclen] {
                    cl[o] = b.bits(3)? as u8;
                }
                let clh = Huff::new(&cl);
                let mut lens = Vec::with_capacity(nlit + ndist);
                while lens.len() < nlit + ndist {
                    let (v, n) = match clh.decode(&mut b)? {
                        s @ 0..=15 => (s as u8, 1),
                        16 => (*lens.last().ok_or("repeat with no previous length")?, 3 + b.bits(2)?),
                        17 => (0, 3 + b.bits(3)?),
                        _ => (0, 11 + b.bits(7)?),
                    };
                    lens.extend(std::iter::repeat_n(v, n as usize));
                }
                if lens.len() > nlit + ndist {
                    return Err("too many code lengths".into());
                }
                codes(&mut b, &mut out, &Huff::new(&lens[..nlit]), &Huff::new(&lens[nlit..]))?;
            }
            _ => return Err("bad block type".into()),
        }
        if last {
            return Ok(out);
        }
    }
}

fn codes(b: &mut Bits, out: &mut Vec<u8>, lit: &Huff, dist: &Huff) -> Result<(), String> {
    loop {
        let s = lit.decode(b)? as usize;
        if s < 256 {
            out.push(s as u8);
        } else if s == 256 {
            return Ok(());
        } else {
            let s = s - 257;
            if s >= 29 {
                return Err("bad length code".into());
            }
            let len = LBASE[s] as usize + b.bits(LEXT[s] as u32)? as usize;
            let d = dist.decode(b)? as usize;
            if d >= 30 {
                return Err("bad distance code".into());
            }
            let back = DBASE[d] as usize + b.bits(DEXT[d] as u32)? as usize;
            if back > out.len() {
                return Err("distance too far back".into());
            }
            let from = out.len() - back;
            for k in 0..len {
                out.push(out[from + k]);
            }
        }
    }
}
