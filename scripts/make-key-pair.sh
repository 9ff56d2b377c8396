#!/usr/bin/env bash
# Makes an RSA key pair in the forms 010_decryptor reads from the classpath, into DIR
# (e.g. 010_decryptor/src/main/resources/key):
#   private.pem, public.pem  PEM (RSA.getPrivateKey, the encryptor)
#   private.key              Java-serialized modulus and private exponent (RSADecryptor.readKeyFromFile)
#   public.key               Java-serialized modulus and public exponent (RSAStringEncryptor)
# 512 bits, because encrypt-password.sh cuts the text into 53-byte chunks, which fit a 512-bit key.
# The code reads product keys from /key and platform keys from /bip-service-keys; this
# installation puts the same pair in both.
set -euo pipefail
dir=${1:?usage: make-key-pair.sh DIR}
mkdir -p "$dir"
openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:512 -out "$dir/private.pem" 2>/dev/null
openssl pkey -in "$dir/private.pem" -pubout -out "$dir/public.pem"
# hex of a key field, no leading zero bytes
field() {
  openssl pkey -in "$dir/private.pem" -noout -text \
    | awk -v f="$1:" '$1 == f {on = 1; next} /^[a-zA-Z]/ {on = 0} on' | tr -d ' :\n' | sed 's/^\(00\)*//'
}
# the public exponent, printed on one line as "publicExponent: 65537 (0x10001)"
pubexp() {
  local h
  h=$(openssl pkey -in "$dir/private.pem" -noout -text | sed -n 's/^publicExponent: .*(0x\(.*\))/\1/p')
  [ $((${#h} % 2)) = 0 ] || h=0$h
  echo "$h"
}
# one serialized BigInteger value: length, magnitude, end of block data
mag() { printf '%08x%s78' $((${#1} / 2)) "$1"; }
# BigInteger's stream fields bitCount, bitLength, firstNonzeroByteNum, lowestSetBit (-1, -1, -2, -2)
# and signum (1)
ints=fffffffffffffffffffffffefffffffe00000001
# two serialized BigIntegers: the modulus and the given exponent
pair() {
  printf 'aced0005737200146a6176612e6d6174682e426967496e74656765728cfc9f1fa93bfb1d0300064900086269'
  printf '74436f756e744900096269744c656e67746849001366697273744e6f6e7a65726f427974654e756d49000c6c'
  printf '6f776573745365744269744900067369676e756d5b00096d61676e69747564657400025b4278720010'
  printf '6a6176612e6c616e672e4e756d62657286ac951d0b94e08b0200007870%s' $ints
  printf '757200025b42acf317f8060854e00200007870%s' "$(mag "$(field modulus)")"
  printf '7371007e0000%s7571007e0004%s' $ints "$(mag "$1")"
}
pair "$(field privateExponent)" | xxd -r -p > "$dir/private.key"
pair "$(pubexp)" | xxd -r -p > "$dir/public.key"
